/*
 * Sends analytics events through one lazily created instance that owns a GoogleAnalytics Tracker
 * and a stored client ID. getIns builds it on first use from the process's Application, found by
 * reflection, so callers pass no Context. The constructor reuses the stored client ID, or creates
 * and saves one, so the same ID is used after restarts. sendEvent maps an event type to a sender.
 * mobileScreen is the only type, and it sends the event last stored by setMobileScreenEvent.
 */
package com.epson.iprojection.ui.common.analytics;

import android.content.Context;

import com.epson.iprojection.common.Lg;
import com.epson.iprojection.common.utils.PrefUtils;
import com.epson.iprojection.ui.common.analytics.enums.eEventType;
import com.epson.iprojection.ui.common.analytics.enums.eMobileScreenEvent;
import com.epson.iprojection.ui.common.analytics.event.MobileScreenEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * GoogleAnalyticsへのイベント送信(シングルトン)
 * アプリ本体とミラーリングサービスの別プロセスからも使われるため、
 * 呼び出し側からContextを受け取らず、プロセスのApplicationを使う
 */
public class Analytics {
    private static final String PREF_KEY_CLIENT_ID = "AnalyticsClientID";
    // 計測先のトラッキングID(プレースホルダー)
    private static final String TRACKING_ID = "UA-00000000-0";
    // 端末の画面表示イベントのカテゴリ(画面名)
    private static final String SCREEN_NAME_MIRRORING = "ミラーリング";

    private static Analytics _ins;

    /** 端末ごとのクライアントID("EP-" + 40文字). 一度作ったら設定に保存して使い続ける */
    public String _clientID;

    final Tracker _tracker;
    private final MobileScreenEvent _mobileScreenEvent = new MobileScreenEvent();

    /**
     * synchronized so that two threads arriving first at the same moment cannot build two trackers
     * or write two client IDs.
     */
    public static synchronized Analytics getIns() {
        if (_ins == null) {
            _ins = new Analytics(getApplicationContext());
        }
        return _ins;
    }

    private Analytics(Context context) {
        _clientID = PrefUtils.read(context, PREF_KEY_CLIENT_ID);
        // Only a missing stored value leads to creating a new ID; any stored value is kept as it
        // is.
        if (_clientID == null) {
            _clientID = new ClientIdCreator().create();
            PrefUtils.write(context, PREF_KEY_CLIENT_ID, _clientID);
            Lg.d("Analytics clientID created");
        }
        _tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
    }

    public synchronized void setMobileScreenEvent(eMobileScreenEvent event) {
        _mobileScreenEvent.set(event);
    }

    public synchronized void sendEvent(eEventType type) {
        switch (type) {
            case mobileScreen:
                _mobileScreenEvent.send(_tracker, SCREEN_NAME_MIRRORING);
                break;
        }
    }

    /**
     * このプロセスのApplication. ActivityThread.currentApplication()はどのプロセスでも起動時に設定される
     */
    private static Context getApplicationContext() {
        try {
            // If the reflective lookup fails, this throws IllegalStateException, and so the getIns
            // call that needed it fails too.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
