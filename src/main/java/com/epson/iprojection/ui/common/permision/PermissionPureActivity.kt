/*
 * Same permission base as the in-app version, but built directly on AppCompatActivity for use at
 * app start. It creates the presenter in onCreate and passes each lifecycle and result callback on
 * to it. Unlike the in-app version, goNextActivity never finishes this activity, so it stays
 * beneath whatever screen it starts.
 */
package com.epson.iprojection.ui.common.permision

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 権限取得Activity(アプリ起動時用)
 * サブクラスはcreatePresenter()でmPresenterを設定する。
 */
abstract class PermissionPureActivity : AppCompatActivity(), PermissionContract.View {

    protected lateinit var mPresenter: PermissionPresenter

    /**
     * mPresenterを設定する
     */
    protected abstract fun createPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPresenter()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPresenter.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun getActivity(): Activity = this

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.permision.PermissionContract.View#goNextActivity(android.content.Intent, int)
     */
    override fun goNextActivity(intent: Intent, requestCode: Int) {
        // The presenter's normal path passes -1, which starts the next screen without a result.
        // Only the settings screen uses REQUEST_SETTINGS, so that onActivityResult can recheck.
        startActivityForResult(intent, requestCode)
    }
}
