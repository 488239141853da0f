/*
 * Runs a one-pass permission flow as a small state machine. onResume checks once: if everything is
 * granted it moves straight on, otherwise it asks the system. The request result either moves on
 * or opens the app details settings screen, and the return from that screen rechecks, then moves
 * on or finishes. Each handler acts only in its expected state and for its own request code, so
 * repeated or stray callbacks are ignored. SystemPermissionCallingStatus is set while the system
 * request is pending and cleared on its result or on destroy.
 */
package com.epson.iprojection.ui.common.permision

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.epson.iprojection.common.Lg

/**
 * 権限取得Presenter
 * 権限を確認し、許可済みなら次の画面へ、未許可ならシステムに要求する。
 * 拒否された場合は本アプリの詳細設定画面を開き、戻ってきたら再確認する。
 */
abstract class PermissionPresenter(protected val mView: PermissionContract.View) {

    private enum class State {
        NotChecked,     // 未確認
        Requesting,     // システムに要求中
        InSettings,     // 詳細設定画面を表示中
        Done,           // 次の画面へ遷移済み/終了
    }

    /**
     * Starts at NotChecked and only moves forward, so once it leaves NotChecked, later onResume
     * calls do nothing.
     */
    private var mState = State.NotChecked

    /**
     * 必要な権限
     */
    abstract fun getPermissions(): Array<String>

    /**
     * 権限取得後に遷移する画面
     */
    abstract fun getNextActivityClass(): Class<*>

    /**
     * 画面表示時。初回のみ権限を確認する
     */
    fun onResume() {
        // Coming back from the system dialog or the settings screen also triggers onResume, so
        // this guard limits the check to the first resume.
        if (mState != State.NotChecked || mView.getActivity().isFinishing) {
            return
        }
        if (isGranted()) {
            goNext()
            return
        }
        Lg.d("権限要求: " + getPermissions().joinToString())
        mState = State.Requesting
        SystemPermissionCallingStatus.setCalling(true)
        ActivityCompat.requestPermissions(mView.getActivity(), getPermissions(), REQUEST_PERMISSION)
    }

    /**
     * システムの権限確認の応答
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSION || mState != State.Requesting) {
            return
        }
        SystemPermissionCallingStatus.setCalling(false)
        // An empty array counts as a denial, and so does any single entry that is not granted.
        // With two permissions and results [granted, denied], the settings screen opens.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            goNext()
            return
        }
        // 拒否された場合は本アプリの詳細設定画面を開く(この画面は残す)
        Lg.d("権限拒否: 詳細設定画面を開く")
        mState = State.InSettings
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mView.getActivity().packageName, null))
        mView.goNextActivity(intent, REQUEST_SETTINGS)
    }

    /**
     * 遷移先からの戻り。詳細設定画面からなら再確認し、許可されていなければ終了する
     */
    fun onActivityResult(requestCode: Int) {
        if (requestCode != REQUEST_SETTINGS || mState != State.InSettings) {
            return
        }
        if (isGranted()) {
            goNext()
        } else {
            Lg.d("権限未許可のため終了")
            mState = State.Done
            mView.getActivity().finish()
        }
    }

    /**
     * 画面破棄時。応答を受けないまま破棄された場合は呼び出し中を解除する
     */
    fun onDestroy() {
        // Clears the calling flag when the screen is destroyed before the request result arrived,
        // so the flag does not stay set.
        if (mState == State.Requesting) {
            SystemPermissionCallingStatus.setCalling(false)
        }
    }

    private fun isGranted(): Boolean = getPermissions().all {
        ContextCompat.checkSelfPermission(mView.getActivity(), it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 起動時のIntentのアクション・データ・extraを引き継いで次の画面へ遷移する
     */
    private fun goNext() {
        // Set before navigating, so no later callback acts a second time.
        mState = State.Done
        val activity = mView.getActivity()
        val src = activity.intent
        val intent = Intent(activity, getNextActivityClass())
        if (src != null) {
            intent.action = src.action
            intent.setDataAndType(src.data, src.type)
            src.extras?.let { intent.putExtras(it) }
        }
        mView.goNextActivity(intent, -1)
    }

    companion object {
        /** 権限要求コード */
        const val REQUEST_PERMISSION = 1

        /** 詳細設定画面の結果返却要求コード */
        const val REQUEST_SETTINGS = 2
    }
}
