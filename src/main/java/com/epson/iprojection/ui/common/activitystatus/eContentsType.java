package com.epson.iprojection.ui.common.activitystatus;

/**
 * 選択中のコンテンツの種類
 */
public enum eContentsType {
    /** PDF(ドキュメント) */
    Pdf,
    /** 写真 */
    Photo
}
