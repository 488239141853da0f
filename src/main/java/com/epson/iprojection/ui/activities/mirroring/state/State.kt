package com.epson.iprojection.ui.activities.mirroring.state

import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.epson.iprojection.engine.common.D_DeliveryError
import com.epson.iprojection.engine.common.D_ImageProcTime
import com.epson.iprojection.engine.common.D_MppLayoutInfo
import com.epson.iprojection.engine.common.D_MppUserInfo
import com.epson.iprojection.engine.common.D_ThumbnailError
import com.epson.iprojection.engine.common.D_ThumbnailInfo
import com.epson.iprojection.service.mirroring.MirroringSetupInfo
import com.epson.iprojection.ui.activities.delivery.D_DeliveryPermission
import com.epson.iprojection.ui.activities.mirroring.ContextData
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener
import java.util.ArrayList

/**
 * 状態の基底
 */
abstract class State(protected val _contextData: ContextData) : IOnConnectListener {

    /** UIスレッドへの送出ハンドラ  */
    protected val _handler = Handler(Looper.getMainLooper())

    /**
     * コンストラクタ
     */
    init {
        //自身を接続リスナーとして登録する
        _contextData.pj.setOnConnectListener(this)
    }

    /**
     * 実行時処理
     */
    open fun run() {}

    /**
     * 再開処理
     */
    open fun onRestart() {
        // Marks that this state came back from a restart. An override that skips super leaves the
        // flag unset.
        _contextData.isRestarted = true
    }

    /**
     * プロジェクター サービスの接続処理
     */
    @Throws(RemoteException::class)
    open fun onServiceConnected() {}

    /**
     * ミラーリング状態到達処理
     */
    open fun onMirroringStarted() {}

    /**
     * サービス終了時処理
     * @param setupInfo サービス起動セットアップ情報
     */
    open fun onServiceFinished(setupInfo: MirroringSetupInfo) {}

    /**
     * サービス接続失敗処理
     * @param isNP Native Projector で呼び出されたか
     */
    open fun onConnectFailedOnService(isNP: Boolean) {}

    /* (非 Javadoc)
     * プロジェクター接続完了
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onConnectSucceed()
     */
    override fun onConnectSucceed() {}

    /* (非 Javadoc)
     * プロジェクター接続失敗
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onConnectFail(int, com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener.FailReason)
     */
    override fun onConnectFail(projID: Int, reason: IOnConnectListener.FailReason?) {}

    /* (非 Javadoc)
     * プロジェクター接続中止
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onConnectCanceled()
     */
    override fun onConnectCanceled() {}

    /* (非 Javadoc)
     * プロジェクター登録完了
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onRegisterSucceed()
     */
    override fun onRegisterSucceed() {}

    /* (非 Javadoc)
     * プロジェクター登録解除
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onUnregistered()
     */
    override fun onUnregistered() {}

    /* (非 Javadoc)
     * 画像転送開始
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onStartDelivery()
     */
    override fun onStartDelivery() {}

    /* (非 Javadoc)
     * 画像転送終了
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onFinishDelivery()
     */
    override fun onFinishDelivery() {}

    /* (非 Javadoc)
     * 画像転送中断
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onEndDelivery()
     */
    override fun onEndDelivery() {}

    /* (非 Javadoc)
     * プロジェクター切断
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onDisconnect(int, com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener.DisconedReason)
     */
    override fun onDisconnect(projID: Int, reason: IOnConnectListener.DisconedReason?) {}

    /* (非 Javadoc)
     * 登録プロジェクター切断
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onDisconnectOne(int, com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener.DisconedReason)
     */
    override fun onDisconnectOne(projID: Int, reason: IOnConnectListener.DisconedReason?) {}

    /* (非 Javadoc)
     * 画像配送先データ(サムネイル等)情報
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onThumbnailInfo(com.epson.iprojection.engine.common.D_ThumbnailInfo)
     */
    override fun onThumbnailInfo(info: D_ThumbnailInfo?) {}

    /* (非 Javadoc)
     * 画像配送先データ(サムネイル等)エラー情報
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onThumbnailError(com.epson.iprojection.engine.common.D_ThumbnailError)
     */
    override fun onThumbnailError(errorInfo: D_ThumbnailError?) {}

    /* (非 Javadoc)
     * 画像配送エラー情報
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onDeliveryError(com.epson.iprojection.engine.common.D_DeliveryError)
     */
    override fun onDeliveryError(errorInfo: D_DeliveryError?) {}

    /* (非 Javadoc)
     * スクリーンロック状態変化
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onChangeScreenLockStatus(boolean)
     */
    override fun onChangeScreenLockStatus(isLock: Boolean) {}

    /* (非 Javadoc)
     * 自身によるスクリーンロック状態変化
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onChangedScreenLockByMe(boolean)
     */
    override fun onChangedScreenLockByMe(isLock: Boolean) {}

    /* (非 Javadoc)
     * MP制御モード
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onChangeMPPControlMode(com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener.MppControlMode)
     */
    override fun onChangeMPPControlMode(mode: IOnConnectListener.MppControlMode) {
        // Throws if setupInfo has not been stored yet, so this callback must only arrive after
        // setup. A subclass override that skips super loses the automatic lock below.
        val setupInfo = _contextData.setupInfo!!
        // The lock is requested only when all three hold: this client is the moderator, the
        // projector reports ModeratorAdmin, and setup asked for screen lock. The == true test lets
        // only an explicit true pass.
        if (setupInfo.isModerator && mode == IOnConnectListener.MppControlMode.ModeratorAdmin
            && setupInfo.isScreenLock == true
        ) {
            // This only ever turns the lock on. No branch here turns it off, so other modes or
            // settings leave the current lock state unchanged.
            _contextData.pj.setMppScreenLock(true)
        }
    }

    /* (非 Javadoc)
     * MPPユーザーリスト変更
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onUpdateMPPUserList(java.util.ArrayList, java.util.ArrayList)
     */
    override fun onUpdateMPPUserList(
        userList: ArrayList<D_MppUserInfo>?,
        layout: ArrayList<D_MppLayoutInfo>?
    ) {
    }

    /* (非 Javadoc)
     * MPPレイアウト変更
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onChangeMPPLayout(java.util.ArrayList)
     */
    override fun onChangeMPPLayout(layout: ArrayList<D_MppLayoutInfo>?) {}

    /* (非 Javadoc)
     * 画像処理時間情報
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onNotifyImageProcTime(com.epson.iprojection.engine.common.D_ImageProcTime)
     */
    override fun onNotifyImageProcTime(imageProcTime: D_ImageProcTime?) {}

    /* (非 Javadoc)
     * プロジェクターの画像転送権限の変更
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onChangeDeliveryPermission(boolean, boolean, boolean)
     */
    override fun onChangeDeliveryPermission(
        enableWrite: Boolean,
        enableSave: Boolean,
        enableChangeUI: Boolean
    ) {
    }

    /* (非 Javadoc)
     * SendKeyイベント通知
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onSendKey(int)
     */
    override fun onSendKey(nKey: Int) {}

    /* (非 Javadoc)
     * 画像配送
     * @see com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener#onDeliverImage(java.lang.String, com.epson.iprojection.ui.activities.delivery.D_DeliveryPermission)
     */
    override fun onDeliverImage(path: String?, permission: D_DeliveryPermission?) {}
}
