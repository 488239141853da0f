/*
 * Process-wide slot for the Intent used to build MirroringSetupInfo, written back when mirroring
 * ends.
 */
package com.epson.iprojection.ui.activities.mirroring

import android.content.Intent

object CaptureIntentHolder {
    var captureIntent: Intent? = null
}
