/*
 * Why a mirroring run ended. onStateFinished uses it to choose between closing the screen and
 * showing a failure dialog with a matching message.
 */
package com.epson.iprojection.ui.activities.mirroring

enum class FinishReason {
    Succeeded,
    SearchFailed,
    ConnectFailedOnActivity,
    Disconnected,
    ConnectFailedOnService,
    ConnectFailedOnServiceAndNP
}
