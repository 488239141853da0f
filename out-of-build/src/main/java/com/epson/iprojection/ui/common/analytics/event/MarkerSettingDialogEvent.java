/*
 * Records which tool the marker setting dialog was used for: an integer tool kind is converted to
 * an enum constant, and the label is that constant's own string.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eMarkerSettingDialogEvent;

public class MarkerSettingDialogEvent extends AbstractEvent<eMarkerSettingDialogEvent> {

    /**
     * Integer overload: the tool kind is converted by the enum's own valueOf(int) before it is
     * handed to the base set.
     */
    public void set(int toolKind) {
        super.set(eMarkerSettingDialogEvent.valueOf(toolKind));
    }

    @Override
    protected String getLabel() {
        if (_type == null) {
            return eMarkerSettingDialogEvent.error.getString();
        }
        // Only pen1, pen2 and eraser are reported as themselves; every other constant falls
        // through to the error label.
        switch (_type) {
            case pen1:
                return eMarkerSettingDialogEvent.pen1.getString();
            case pen2:
                return eMarkerSettingDialogEvent.pen2.getString();
            case eraser:
                return eMarkerSettingDialogEvent.eraser.getString();

            default: {
                return eMarkerSettingDialogEvent.error.getString();
            }
        }
    }

    @Override
    protected String getAction() {
        return "マーカー設定ダイアログ";
    }
}
