/*
 * Camera-permission screen that reuses PermissionActivity's flow and supplies a
 * PermissionCameraPresenter as its presenter.
 */
package com.epson.iprojection.ui.activities.camera.permission

import com.epson.iprojection.ui.common.permision.PermissionActivity

class PermissionCameraActivity : PermissionActivity() {
    override fun createPresenter() {
        mPresenter = PermissionCameraPresenter(this)
    }
}
