/*
 * Measures how long the device screen is shown. Calling getAction on a start event stamps the
 * current time, and a later end event's label is the whole seconds elapsed since that stamp.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eMobileScreenEvent;

import java.util.Date;

public class MobileScreenEvent extends AbstractEvent<eMobileScreenEvent> {

    @Override
    protected String getAction() {
        if (_type == null) {
            return "エラー";
        }
        // The timestamp is taken inside getAction, so an end event is only timed if getAction has
        // already run for a start event.
        if (_type == eMobileScreenEvent.startDisplay) {
            _displayTime = new Date().getTime();
            return "端末の画面表示開始";
        }
        return "端末の画面表示終了";
    }

    @Override
    protected String getLabel() {
        if (_type == eMobileScreenEvent.startDisplay) {
            return "";
        }
        else {
            // A zero stamp means no start was recorded, so the label is empty. For example, a
            // start at 10,000 ms and a stop at 73,500 ms gives 63秒, because the division
            // truncates.
            if (_displayTime != 0) {
                long stopTime = new Date().getTime();
                return ((stopTime - _displayTime) / 1000) + "秒";
            } else {
                return "";
            }
        }
    }

    private long _displayTime;
}
