/*
 * Supplies the analytics label and action text for an audio-transfer event, choosing the label
 * from the on/off type held in the inherited _type field.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eAudioTransferEvent;

public class AudioTransferEvent extends AbstractEvent<eAudioTransferEvent> {
    @Override
    protected String getLabel() {
        // A null _type would make the switch throw, so it gets the same error label as unknown
        // values.
        if(_type == null) {
            return "エラー";
        }

        switch(_type) {
            case on:
                return "オン";
            case off:
                return "オフ";
            default:
                return "エラー";
        }
    }

    @Override
    protected String getAction() {
        return "音声転送";
    }
}
