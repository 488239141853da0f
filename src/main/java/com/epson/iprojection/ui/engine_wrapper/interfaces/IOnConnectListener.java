/*
 * Callback contract through which connection, MPP session and delivery events reach a listener,
 * called by Pj on the main thread as the interface's own doc states. The three nested enums carry
 * the reason or mode for the disconnect, connect-failure and MPP control-mode callbacks, so a
 * listener switches on them rather than on raw codes. Every method returns void, so a listener
 * cannot veto or answer an event through them; data arrives as engine D_ types, lists or primitive
 * flags.
 */
package com.epson.iprojection.ui.engine_wrapper.interfaces;

import com.epson.iprojection.engine.common.D_DeliveryError;
import com.epson.iprojection.engine.common.D_ImageProcTime;
import com.epson.iprojection.engine.common.D_MppLayoutInfo;
import com.epson.iprojection.engine.common.D_MppUserInfo;
import com.epson.iprojection.engine.common.D_ThumbnailError;
import com.epson.iprojection.engine.common.D_ThumbnailInfo;
import com.epson.iprojection.ui.activities.delivery.D_DeliveryPermission;

import java.util.ArrayList;

/**
 * プロジェクター接続に関するイベントの通知先. Pjはメインスレッドで呼び出す
 */
public interface IOnConnectListener {
    /** 接続失敗の理由 */
    enum FailReason {
        /** キーワードが違う */
        KeywordRejected,
        /** 応答がない */
        NoResponse,
        /** その他 */
        Unknown
    }

    /** 切断された理由 */
    enum DisconedReason {
        /** 自分から切断した */
        ByMyself,
        /** 一時切断(ミラーリングへの引継ぎ) */
        Temporary,
        /** プロジェクター側からの切断 */
        ByProjector
    }

    /** MPPの制御モード */
    enum MppControlMode {
        /** モデレーターなし */
        NoUse,
        /** モデレーター権限あり */
        ModeratorAdmin,
        /** 他者がモデレーター */
        ModeratorEntry
    }

    void onConnectSucceed();

    void onRegisterSucceed();

    void onUnregistered();

    /**
     * Both disconnect callbacks pass the projector ID with a DisconedReason, so a listener can
     * tell a Temporary hand-over to mirroring from a real end.
     */
    void onDisconnect(int projID, DisconedReason reason);

    void onDisconnectOne(int projID, DisconedReason reason);

    void onConnectFail(int projID, FailReason reason);

    void onConnectCanceled();

    void onChangeMPPLayout(ArrayList<D_MppLayoutInfo> layout);

    void onChangeMPPControlMode(MppControlMode mode);

    void onChangeScreenLockStatus(boolean isLock);

    void onChangedScreenLockByMe(boolean isLock);

    void onChangeDeliveryPermission(boolean enableWrite, boolean enableSave, boolean enableChangeUI);

    /**
     * The user list and the layout come together in one call, so a listener can refresh both from
     * one notification.
     */
    void onUpdateMPPUserList(ArrayList<D_MppUserInfo> userList, ArrayList<D_MppLayoutInfo> layout);

    void onStartDelivery();

    void onFinishDelivery();

    void onEndDelivery();

    void onNotifyImageProcTime(D_ImageProcTime imageProcTime);

    void onThumbnailInfo(D_ThumbnailInfo info);

    void onThumbnailError(D_ThumbnailError errorInfo);

    void onDeliverImage(String path, D_DeliveryPermission permission);

    void onDeliveryError(D_DeliveryError errorInfo);

    void onSendKey(int nKey);
}
