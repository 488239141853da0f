/*
 * Event types that Analytics.sendEvent switches on; a type with no case there sends nothing.
 */
package com.epson.iprojection.ui.common.analytics.enums;

/**
 * Analyticsで送信するイベントの種類
 */
public enum eEventType {
    mobileScreen,   // 端末の画面表示(ミラーリング)
}
