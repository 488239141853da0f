/*
 * Outcomes a mirroring run can end with; ContextData defaults to Succeeded.
 */
package com.epson.iprojection.service.mirroring

enum class FinishReason {
    Succeeded,
    SearchFailed,
    ConnectFailed,
    ConnectFailedUsingNP,
    Disconnected
}
