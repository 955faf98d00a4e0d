// Stand-in for the Altamob SDK: a test ad whose texts come from its placement id; it has no
// images and no package.
package com.altamob.sdk;

public class AD {
    private final String placementId;

    AD(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Test ad " + placementId;
    }

    public String getDesc() {
        return "Test text " + placementId;
    }

    public String getIcon_url() {
        return null;
    }

    public String getCover_url() {
        return null;
    }

    public String getPackage_name() {
        return null;
    }
}
