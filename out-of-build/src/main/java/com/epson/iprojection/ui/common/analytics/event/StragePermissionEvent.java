/*
 * Reports a storage permission change: the label is the permission type's display string, and a
 * null type gives the error constant's string.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.ePermissionChangeEvent;

public class StragePermissionEvent extends PermissionChangeEvent {

    @Override
    protected String getLabel() {
        if( null == _type ){
            return ePermissionChangeEvent.error.getString();
        }
        return _type.getString();
    }

    @Override
    protected String getAction() {
        return "ストレージパーミッション";
    }
}
