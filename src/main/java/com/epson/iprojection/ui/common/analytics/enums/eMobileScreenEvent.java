/*
 * Screen display states passed to Analytics.setMobileScreenEvent before a mobileScreen event is
 * sent.
 */
package com.epson.iprojection.ui.common.analytics.enums;

/**
 * 端末の画面表示(ミラーリング)イベント
 */
public enum eMobileScreenEvent {
    startDisplay,   // 表示開始
    endDisplay,     // 表示終了
}
