/*
 * Tracks the first two different kinds of content chosen while connected and sends one combined
 * event for them, once. set fills two slots in order, and send fires only after both are filled.
 * After sending, both slots are marked done, so later selections and sends are ignored. Calling
 * set with init resets both slots to def and starts a new round. The connection check goes through
 * the Pj singleton, so selections made while disconnected are dropped.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eNextContentsSelectedEvent;
import com.epson.iprojection.ui.engine_wrapper.Pj;
import com.google.android.gms.analytics.Tracker;

public class NextContentsSelectedEvent extends AbstractEvent<eNextContentsSelectedEvent> {

    private eNextContentsSelectedEvent _selected1 = eNextContentsSelectedEvent.def;
    private eNextContentsSelectedEvent _selected2 = eNextContentsSelectedEvent.def;

    @Override
    public void set(eNextContentsSelectedEvent type) {
        if (type == eNextContentsSelectedEvent.init) {
            _selected1 = eNextContentsSelectedEvent.def;
            _selected2 = eNextContentsSelectedEvent.def;
            return;
        }
        // 接続時以外は無視する。
        if( ! Pj.getIns().isConnected() ) {
            return;
        }
        // 送信済みの場合は無視する。
        if (_selected1 == eNextContentsSelectedEvent.done) {
            return;
        }
        // The first selection fills slot one, and a repeat of the same type never fills slot two;
        // for example photo, photo, web gives the label photo+web.
        if (_selected1 == eNextContentsSelectedEvent.def) {
            _selected1 = type;
        }
        else {
            if (_selected2 == eNextContentsSelectedEvent.def) {
                if( _selected1 != type ) {
                    _selected2 = type;
                }
            }
        }
    }

    @Override
    public void send(Tracker tracker, String screenName) {
        // 2種類目が選択されていない場合は送信しない。
        if (_selected2 == eNextContentsSelectedEvent.def) {
            return;
        }
        // 送信済みの場合は何もしない。
        if (_selected1 == eNextContentsSelectedEvent.done) {
            return;
        }
        super.send(tracker, screenName);
        // Both slots become done, which blocks further set and send calls until set is called with
        // init.
        _selected1 = eNextContentsSelectedEvent.done;
        _selected2 = eNextContentsSelectedEvent.done;
    }

    @Override
    protected String getLabel() {
        return _selected1.getString() + "+" + _selected2.getString();
    }

    @Override
    protected String getAction() {
        return "2種類目のコンテンツを選択";
    }
}
