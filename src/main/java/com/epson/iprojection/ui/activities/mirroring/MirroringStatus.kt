/*
 * Process-wide mirroring status flag. It stays NotSet until set, and MirroringActivity sets it to
 * Finished whenever a flow ends.
 */
package com.epson.iprojection.ui.activities.mirroring

object MirroringStatus {
    enum class State {
        NotSet, Started, Finished
    }
    private var _state = State.NotSet

    fun getState(): State {
        return _state
    }

    fun setState(state: State) {
        _state = state
    }
}
