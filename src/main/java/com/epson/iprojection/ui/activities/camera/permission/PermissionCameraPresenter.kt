package com.epson.iprojection.ui.activities.camera.permission

import android.Manifest
import com.epson.iprojection.ui.activities.camera.Activity_Camera
import com.epson.iprojection.ui.common.permision.PermissionContract
import com.epson.iprojection.ui.common.permision.PermissionPresenter

/**
 * カメラ起動用の権限取得Presenter
 */
class PermissionCameraPresenter : PermissionPresenter {

    /**
     * コンストラクタ
     * @param view    自身Viewのポインタ
     */
    constructor(view: PermissionContract.View) :
            super(view)

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPresenter#getPermissions()
     */
    override fun getPermissions() = arrayOf(Manifest.permission.CAMERA)

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionPresenter#getNextActivityClass()
     */
    override fun getNextActivityClass(): Class<*> =
        Activity_Camera::class.java
}
