/*
 * Runs the base permission flow for a start from an implicit intent.
 * PermissionStartFromImplicitIntentPresenter requests external storage write access and leads on
 * to Activity_StartFromImplicitIntent. The activity finishes itself once it moves on, except when
 * it opens the app details settings.
 */
package com.epson.iprojection.ui.activities.start.implicit.permission

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.epson.iprojection.ui.common.permision.PermissionPureActivity
import com.epson.iprojection.ui.common.permision.SystemPermissionCallingStatus

/**
 * プロジェクターに転送アプリ起動時の権限を取得
 */
class PermissionStartFromImplicitIntentActivity : PermissionPureActivity() {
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
        mPresenter = PermissionStartFromImplicitIntentPresenter(this)
    }

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPureActivity#goNextActivity(android.content.Intent, int)
     */
    override fun goNextActivity(intent: Intent, requestCode: Int) {
        // This assignment replaces every flag the intent already carried with this single flag.
        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        super.goNextActivity(intent, requestCode)
        // When the app details settings are shown, this activity stays alive, which keeps it on
        // the back stack behind them.
        if (intent.action != Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
            finish()
        }
    }
}
