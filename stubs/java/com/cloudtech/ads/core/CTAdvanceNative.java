// Stand-in for the CloudTech ads SDK: a test native ad whose texts come from its slot id; it has
// no images (no network).
package com.cloudtech.ads.core;

import android.view.View;

public class CTAdvanceNative extends CTNative {
    private final String slotId;
    private final String errorsMsg;

    CTAdvanceNative(String slotId, String errorsMsg) {
        this.slotId = slotId;
        this.errorsMsg = errorsMsg;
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
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
