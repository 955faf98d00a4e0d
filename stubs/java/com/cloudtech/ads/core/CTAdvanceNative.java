// Stand-in for the CloudTech ads SDK: a test native ad whose texts come from its slot id; it has
// no images (no network). A tap on its click area is reported to the listener it was loaded
// with; no page opens.
package com.cloudtech.ads.core;

import android.view.View;

public class CTAdvanceNative extends CTNative {
    private final String slotId;
    private final String errorsMsg;
    private final CTAdEventListener listener;

    CTAdvanceNative(String slotId, String errorsMsg, CTAdEventListener listener) {
        this.slotId = slotId;
        this.errorsMsg = errorsMsg;
        this.listener = listener;
    }

    public String getTitle() {
        return "Test ad " + slotId;
    }

    public String getDesc() {
        return "Test text " + slotId;
    }

    public String getButtonStr() {
        return "Install " + slotId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void registeADClickArea(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdviewClicked(CTAdvanceNative.this);
            }
        });
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
