/*
 * Process-wide flag that the permission presenter sets while a system request is pending.
 * @Volatile makes each write visible to other threads.
 */
package com.epson.iprojection.ui.common.permision

/**
 * システムの権限確認(requestPermissions)呼び出し中かどうかを保持する
 */
object SystemPermissionCallingStatus {
    @Volatile
    private var mIsCalling = false

    /**
     * システムの権限確認を呼び出し中であればtrue
     */
    @JvmStatic
    fun isCalling(): Boolean = mIsCalling

    /**
     * 権限確認の呼び出し開始(true)/応答受信(false)を設定する
     */
    @JvmStatic
    fun setCalling(isCalling: Boolean) {
        mIsCalling = isCalling
    }
}
