/*
 * Reports the bandwidth limit in use: an integer setting is converted by
 * eUseBandWidthEvent.valueOf(int), and the label is the matched constant's string.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eUseBandWidthEvent;

public class UseBandWidthEvent extends AbstractEvent<eUseBandWidthEvent> {

    public void set(int bandWidthValue) {
        super.set(eUseBandWidthEvent.valueOf(bandWidthValue));
    }

    @Override
    protected String getLabel() {
        if (_type == null) {
            return eUseBandWidthEvent.error.getString();
        }
        // The six listed limits, including no control, are reported as themselves; a null type or
        // any other constant gives the error string.
        switch (_type) {
            case noControl:
            case _4Mbps:
            case _2Mbps:
            case _1Mbbs:
            case _512Kbps:
            case _256Kbps:
                return _type.getString();

            default: {
                return eUseBandWidthEvent.error.getString();
            }
        }
    }

    @Override
    protected String getAction() {
        return "使用帯域";
    }
}
