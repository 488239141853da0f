/*
 * Runs the base permission flow for a start through NFC. PermissionStartFromNfcPresenter requests
 * external storage write access and leads on to Activity_StartFromNfc. Unlike the implicit-intent
 * variant, the forwarded intent keeps its own flags.
 */
package com.epson.iprojection.ui.activities.start.nfc.permission

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.epson.iprojection.ui.common.permision.PermissionPureActivity
import com.epson.iprojection.ui.common.permision.SystemPermissionCallingStatus

/**
 * NFC経由起動時の権限取得Activity
 */
class PermissionStartFromNfcActivity : PermissionPureActivity() {
    // システムの権限確認呼び出し中であれば終了する
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SystemPermissionCallingStatus.isCalling()) {
            finish()
        }
    }

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPureActivity#createPresenter()
     */
    override fun createPresenter() {
        mPresenter = PermissionStartFromNfcPresenter(this)
    }

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPureActivity#goNextActivity(android.content.Intent, int)
     */
    override fun goNextActivity(intent: Intent, requestCode: Int) {
        super.goNextActivity(intent, requestCode)
        // This step is skipped for the settings screen, so this activity is still there when the
        // user comes back from it.
        if (intent.action != Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
            finish()
        }
    }
}
