package com.epson.iprojection.ui.engine_wrapper;

/**
 * 切断を要求する理由
 */
public enum DisconReason {
    /** ユーザー操作による切断 */
    ByUser,
    /** ミラーリングのための一時切断 */
    TemporaryForMirroring,
    /** アプリ終了による切断 */
    AppFinished
}
