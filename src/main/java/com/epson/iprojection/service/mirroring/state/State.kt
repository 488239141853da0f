/*
 * Base class for the mirroring flow's states. Each state shares one ContextData and moves on by
 * asking the view to change state or by reporting that it has finished. Constructing a state
 * registers it as the projector's connection listener before run() is called. Every listener
 * method does nothing by default except the MPP control mode handler, so each state overrides only
 * the events it handles. run(), finish(), onStartCommand and onRotated are extra hooks beyond the
 * listener interface.
 */
package com.epson.iprojection.service.mirroring.state

import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper

import com.epson.iprojection.engine.common.D_DeliveryError
import com.epson.iprojection.engine.common.D_ImageProcTime
import com.epson.iprojection.engine.common.D_MppLayoutInfo
import com.epson.iprojection.engine.common.D_MppUserInfo
import com.epson.iprojection.engine.common.D_ThumbnailError
import com.epson.iprojection.engine.common.D_ThumbnailInfo
import com.epson.iprojection.service.mirroring.ContextData
import com.epson.iprojection.ui.activities.delivery.D_DeliveryPermission
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener

import java.util.ArrayList

/**
 * 状態を表すクラス。
 */
abstract class State(protected val _contextData: ContextData) : IOnConnectListener {
    /**
     * Handler on the main looper; subclasses use it to post delayed or cross-thread work to the
     * main thread.
     */
    protected val _handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Registration runs in the base constructor, so it happens before any subclass property
     * initializer, such as the Mirroring object in MirroringState.
     */
    init {
        // PJの接続リスナーとして自身を登録する
        _contextData.pj.setOnConnectListener(this)
    }

    /**
     * 状態ごとの処理を実行するメソッド。
     */
    open fun run() {}

    /**
     * 状態を終了するときに呼ばれるメソッド。必要な状態でオーバーライドする。
     */
    open fun finish() {}

    override fun onConnectSucceed() {}
    override fun onRegisterSucceed() {}
    override fun onUnregistered() {}
    override fun onDisconnect(projID: Int, reason: IOnConnectListener.DisconedReason?) {}
    override fun onDisconnectOne(projID: Int, reason: IOnConnectListener.DisconedReason?) {}
    override fun onConnectFail(projID: Int, reason: IOnConnectListener.FailReason?) {}
    override fun onConnectCanceled() {}
    open fun onStartCommand(intent: Intent) {}
    open fun onRotated(newConfiguration: Configuration) {}
    override fun onChangeMPPLayout(layout: ArrayList<D_MppLayoutInfo>?) {}
    /**
     * Screen lock is turned on only when the setup asks for a moderator, the new mode is
     * ModeratorAdmin, and screen lock is enabled in the setup; any other combination leaves it
     * untouched.
     */
    override fun onChangeMPPControlMode(mode: IOnConnectListener.MppControlMode) {
        // モデレーター権限を得たらスクリーンロックを設定する
        if (_contextData.setupInfo.isModerator &&
            mode == IOnConnectListener.MppControlMode.ModeratorAdmin &&
            _contextData.setupInfo.isScreenLock
        ) {
            _contextData.pj.setMppScreenLock(true)
        }
    }
    override fun onChangeScreenLockStatus(isLock: Boolean) {}
    override fun onChangedScreenLockByMe(isLock: Boolean) {}
    /**
     * None of the mirroring states override the delivery, thumbnail or key events, so they are
     * accepted and dropped.
     */
    override fun onChangeDeliveryPermission(
        enableWrite: Boolean,
        enableSave: Boolean,
        enableChangeUI: Boolean
    ) {
    }

    override fun onUpdateMPPUserList(
        userList: ArrayList<D_MppUserInfo>?,
        layout: ArrayList<D_MppLayoutInfo>?
    ) {
    }

    override fun onStartDelivery() {}
    override fun onFinishDelivery() {}
    override fun onEndDelivery() {}
    override fun onNotifyImageProcTime(imageProcTime: D_ImageProcTime?) {}
    override fun onThumbnailInfo(info: D_ThumbnailInfo?) {}
    override fun onThumbnailError(errorInfo: D_ThumbnailError?) {}
    override fun onDeliverImage(path: String?, permission: D_DeliveryPermission?) {}
    override fun onDeliveryError(errorInfo: D_DeliveryError?) {}
    override fun onSendKey(nKey: Int) {}
}
