/*
 * Base for screens that can use the projector connection. setContentView is overridden to put each
 * screen's layout inside a DrawerLayout and create the DrawerList, so subclasses can reach the
 * drawer only after calling it. While resumed, a screen whose isConnectEventSettable is true
 * registers itself as Pj's connect listener. On pause it gives up that role, but only if it still
 * holds it. Connection-state callbacks refresh the first ProjectionButton in the window, and a
 * delivered image opens the presentation screen. Back closes the drawer first, then steps back
 * inside a Backable screen, and otherwise closes the screen.
 */
package com.epson.iprojection.ui.common.activity.base

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.epson.iprojection.R
import com.epson.iprojection.common.Lg
import com.epson.iprojection.engine.common.D_DeliveryError
import com.epson.iprojection.engine.common.D_ImageProcTime
import com.epson.iprojection.engine.common.D_MppLayoutInfo
import com.epson.iprojection.engine.common.D_MppUserInfo
import com.epson.iprojection.engine.common.D_ThumbnailError
import com.epson.iprojection.engine.common.D_ThumbnailInfo
import com.epson.iprojection.ui.activities.delivery.D_DeliveryPermission
import com.epson.iprojection.ui.activities.drawermenu.DrawerList
import com.epson.iprojection.ui.activities.drawermenu.DrawerStatus
import com.epson.iprojection.ui.activities.drawermenu.eDrawerMenuItem
import com.epson.iprojection.ui.activities.presen.Activity_Presen
import com.epson.iprojection.ui.common.actionbar.CustomActionBar
import com.epson.iprojection.ui.common.activitystatus.ContentsSelectStatus
import com.epson.iprojection.ui.common.activitystatus.eContentsType
import com.epson.iprojection.ui.common.interfaces.Backable
import com.epson.iprojection.ui.common.uiparts.ProjectionButton
import com.epson.iprojection.ui.engine_wrapper.Pj
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener

/**
 * プロジェクターに接続できる画面の基底. 表示中はPjの接続イベントを受け、
 * 画面のレイアウトをドロワーで包む
 */
open class PjConnectableActivity : AppCompatActivity(), IOnConnectListener {

    /** 画面のActionBar(サブクラスが設定する) */
    @JvmField
    protected var _baseActionBar: CustomActionBar? = null

    /** ドロワーメニュー(setContentView後に有効) */
    @JvmField
    protected var _drawerList: DrawerList? = null

    /** 戻るキー無効フラグ */
    private var _isBackKeyDisabled = false

    /** この画面が積んだドロワー項目 */
    private var _pushedDrawerItem: eDrawerMenuItem? = null

    /**
     * 表示中にPjの接続リスナーになるか. falseの画面は接続イベントを受けない
     */
    open val isConnectEventSettable: Boolean
        get() = true

    /**
     * 画面のレイアウトを、ドロワー(メニューのリスト)を持つDrawerLayoutで包んで設定する
     */
    override fun setContentView(layoutResID: Int) {
        // Each call builds a new DrawerLayout and DrawerList, so a second call replaces the
        // earlier drawer completely.
        val drawerLayout = layoutInflater.inflate(R.layout.main_drawer, null) as DrawerLayout
        val content = drawerLayout.findViewById<FrameLayout>(R.id.drawer_content)
        // Attaching the screen's layout inside the drawer_content frame keeps the screen's own
        // findViewById lookups working once the drawer is the content view.
        layoutInflater.inflate(layoutResID, content, true)
        super.setContentView(drawerLayout)
        // Created after super.setContentView, so it wraps the view tree that is now shown; its
        // constructor also marks the current stack item.
        _drawerList = DrawerList(this, drawerLayout, drawerLayout.findViewById<ListView>(R.id.drawer_list))
    }

    override fun onResume() {
        super.onResume()
        // A screen that returns false here leaves whatever listener is already registered
        // untouched.
        if (isConnectEventSettable) {
            Pj.getIns().setOnConnectListener(this)
        }
        // Refreshed on every resume because another screen may have pushed or popped a drawer item
        // while this one was hidden.
        _drawerList?.updateCurrentItem()
        // Picks up connection changes that happened while paused, when this screen received no
        // callbacks.
        updatePjButtonState()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, even for screens that never registered, because
        // releaseConnectListener clears the slot only when it holds this activity.
        releaseConnectListener()
    }

    /**
     * 戻るキー: 開いたドロワーを閉じる. 画面内で戻れる画面はそこで戻り、それ以外は画面を閉じる
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While disabled, back does nothing at all, not even closing an open drawer.
        if (_isBackKeyDisabled) {
            return
        }
        val drawer = _drawerList
        if (drawer != null && drawer.isOpen) {
            drawer.close()
            return
        }
        // canGoBack decides whether a Backable screen has an in-screen step to undo; when it
        // returns false the screen closes as usual.
        if (this is Backable && canGoBack()) {
            goBack()
            return
        }
        super.onBackPressed()
    }

    /** 戻るキーを無効にする */
    protected fun disableBackKey() {
        // The flag is never reset in this class, so it lasts for the life of this activity
        // instance.
        _isBackKeyDisabled = true
    }

    /**
     * アプリがバックグラウンドへ移った時. 以降の接続イベントはこの画面に届けない
     */
    protected fun onAppDisactivated() {
        Lg.d("onAppDisactivated")
        releaseConnectListener()
    }

    private fun releaseConnectListener() {
        // The identity check keeps a screen that pauses after another has registered from removing
        // the newer screen's registration.
        if (Pj.getIns().onConnectListener === this) {
            Pj.getIns().setOnConnectListener(null)
        }
    }

    protected fun setContentsSelectStatus(type: eContentsType) {
        ContentsSelectStatus.getIns().set(type)
    }

    protected fun clearContentsSelectStatus() {
        ContentsSelectStatus.getIns().clear()
    }

    /**
     * ドロワーでこの画面を現在の画面として示す
     */
    protected fun pushDrawerStatus(item: eDrawerMenuItem) {
        // Popping first keeps at most one entry per screen, so pushing Document and then Photo
        // leaves only Photo from this screen on the stack.
        popDrawerStatus()
        _pushedDrawerItem = item
        DrawerStatus.getIns().push(item)
        // The safe call skips the refresh when setContentView has not yet created the drawer.
        _drawerList?.updateCurrentItem()
    }

    /**
     * pushDrawerStatusで積んだ項目を降ろす(何度呼ばれても一度だけ)
     */
    protected fun popDrawerStatus() {
        // The field is cleared before the removal, so repeated calls take at most one entry off
        // the shared stack.
        val item = _pushedDrawerItem ?: return
        _pushedDrawerItem = null
        DrawerStatus.getIns().remove(item)
    }

    /**
     * レイアウト中の投写ボタンを接続状態に合わせて有効/無効にする
     */
    protected fun updatePjButtonState() {
        // The search starts at the decor view, so only the first ProjectionButton in depth-first
        // order is updated. With none in the layout the call does nothing.
        val button = findProjectionButton(window.decorView) ?: return
        if (Pj.getIns().isConnected) {
            button.enable()
        } else {
            button.disable()
        }
    }

    private fun findProjectionButton(v: View): ProjectionButton? {
        if (v is ProjectionButton) return v
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                findProjectionButton(v.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    // ---- IOnConnectListener ----

    override fun onConnectSucceed() {
        // Every connection-state callback from here to onConnectCanceled funnels into
        // updatePjButtonState, so the button follows Pj's isConnected.
        updatePjButtonState()
    }

    override fun onRegisterSucceed() {
        updatePjButtonState()
    }

    override fun onUnregistered() {
        updatePjButtonState()
    }

    override fun onDisconnect(projID: Int, reason: IOnConnectListener.DisconedReason?) {
        updatePjButtonState()
    }

    override fun onDisconnectOne(projID: Int, reason: IOnConnectListener.DisconedReason?) {
        updatePjButtonState()
    }

    override fun onConnectFail(projID: Int, reason: IOnConnectListener.FailReason?) {
        updatePjButtonState()
    }

    override fun onConnectCanceled() {
        updatePjButtonState()
    }

    /**
     * The multi-projection, screen lock, delivery-state and thumbnail callbacks are empty in this
     * base.
     */
    override fun onChangeMPPLayout(layout: ArrayList<D_MppLayoutInfo>?) {}

    override fun onChangeMPPControlMode(mode: IOnConnectListener.MppControlMode?) {}

    override fun onChangeScreenLockStatus(isLock: Boolean) {}

    override fun onChangedScreenLockByMe(isLock: Boolean) {}

    override fun onChangeDeliveryPermission(enableWrite: Boolean, enableSave: Boolean, enableChangeUI: Boolean) {}

    override fun onUpdateMPPUserList(userList: ArrayList<D_MppUserInfo>?, layout: ArrayList<D_MppLayoutInfo>?) {}

    override fun onStartDelivery() {}

    override fun onFinishDelivery() {}

    override fun onEndDelivery() {}

    override fun onNotifyImageProcTime(imageProcTime: D_ImageProcTime?) {}

    override fun onThumbnailInfo(info: D_ThumbnailInfo?) {}

    override fun onThumbnailError(errorInfo: D_ThumbnailError?) {}

    /**
     * 配信された画像をプレゼン画面で開く
     */
    override fun onDeliverImage(path: String?, permission: D_DeliveryPermission?) {
        // A null path is ignored; the presentation screen finishes by itself when the file at the
        // path cannot be loaded.
        if (path == null) return
        val intent = Intent(this, Activity_Presen::class.java)
        intent.putExtra(Activity_Presen.INTENT_TAG_PATH, path)
        startActivity(intent)
    }

    override fun onDeliveryError(errorInfo: D_DeliveryError?) {}

    override fun onSendKey(nKey: Int) {}
}
