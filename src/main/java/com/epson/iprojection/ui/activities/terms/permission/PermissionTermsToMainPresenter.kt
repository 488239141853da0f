package com.epson.iprojection.ui.activities.terms.permission

import android.Manifest
import com.epson.iprojection.ui.activities.terms.Activity_TermsToMain
import com.epson.iprojection.ui.common.permision.PermissionContract
import com.epson.iprojection.ui.common.permision.PermissionPresenter

/**
 * 利用規約からメイン画面への遷移用の権限取得Presenter
 */
class PermissionTermsToMainPresenter: PermissionPresenter {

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
        Activity_TermsToMain::class.java
}
