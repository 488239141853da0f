/*
 * Runs the base permission flow between the terms screen and Activity_TermsToMain, with
 * PermissionTermsToMainPresenter requesting external storage write access. Unlike the start
 * variants, onCreate is not overridden, so no system-permission-calling check closes it early.
 */
package com.epson.iprojection.ui.activities.terms.permission

import android.content.Intent
import android.provider.Settings
import com.epson.iprojection.ui.common.permision.PermissionPureActivity

/**
 * 権限取得Activity
 */
class PermissionTermsToMainActivity : PermissionPureActivity() {
    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPureActivity#createPresenter()
     */
    override fun createPresenter() {
        mPresenter = PermissionTermsToMainPresenter(this)
    }

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPureActivity#goNextActivity(android.content.Intent, int)
     */
    override fun goNextActivity(intent: Intent, requestCode: Int) {
        super.goNextActivity(intent, requestCode)
        // The activity is kept open only for the app details settings.
        if (intent.action != Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
            finish()
        }
    }
}
