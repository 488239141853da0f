/*
 * Reports loading a shared profile, but set records the type only after SetRegisteredPath(true)
 * has been called. clear resets that flag along with the base state, so after a clear, set is
 * ignored until the flag is turned on again.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eSharedProfileEvent;

public class SharedProfileEvent extends AbstractEvent<eSharedProfileEvent> {

    public void SetRegisteredPath(boolean state) {
        isRegistered = state;
    }

    @Override
    protected String getLabel() {
        if (_type == null) {
            return eSharedProfileEvent.error.getString();
        }
        // Only loadSucceeded and loadFailed are reported as themselves; any other constant maps to
        // the error string.
        switch (_type) {
            case loadSucceeded:
            case loadFailed:
                return _type.getString();

            default: {
                return eSharedProfileEvent.error.getString();
            }
        }
    }

    @Override
    protected void clear() {
        super.clear();

        isRegistered = false;
    }

    @Override
    public void set(eSharedProfileEvent type) {
        if( this.isRegistered ) {
            super.set(type);
        }
    }

    @Override
    protected String getAction() {
        return "共有プロファイル";
    }

    private boolean isRegistered;
}
