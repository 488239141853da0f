package com.epson.iprojection.ui.activities.start.nfc.permission

import android.Manifest
import com.epson.iprojection.ui.activities.start.Activity_StartFromNfc
import com.epson.iprojection.ui.common.permision.PermissionContract
import com.epson.iprojection.ui.common.permision.PermissionPresenter

/**
 * NFC経由起動時の権限取得Presenter
 */
class PermissionStartFromNfcPresenter : PermissionPresenter {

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
        Activity_StartFromNfc::class.java
}
