package com.epson.iprojection.ui.activities.start.implicit.permission

import android.Manifest
import com.epson.iprojection.ui.activities.start.Activity_StartFromImplicitIntent
import com.epson.iprojection.ui.common.permision.PermissionContract
import com.epson.iprojection.ui.common.permision.PermissionPresenter

/**
 * プロジェクターに転送アプリ起動時の権限を取得
 */
class PermissionStartFromImplicitIntentPresenter : PermissionPresenter {

    /**
     * コンストラクタ
     * @param view    自身Viewのポインタ
     */
    constructor(view: PermissionContract.View) :
            super(view)

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPresenter#getPermissions()
     */
    override fun getPermissions() = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPresenter#getNextActivityClass()
     */
    override fun getNextActivityClass(): Class<*> =
        Activity_StartFromImplicitIntent::class.java

}
