/*
 * Describes the bundled 2048 game with a fixed name, type, portrait orientation and a page
 * packaged in the app's assets. Two icon strings can be set, and they are the only state carried
 * through a Parcel. configJSHandler registers a JSHandler on the WebView under "two048", and
 * removeJSHandler removes it by the same name.
 */
package com.brinedor.chargeprotection.charing.games.Two048;

import android.os.Parcel;
import android.webkit.WebView;

import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.base.GamesApi;

public class Two048Config implements GameConfig {
    private String icon;
    private String iconRec;

    public Two048Config() {
    }

    @Override
    public String getName() {
        return GamesApi.LOCAL_2048;
    }

    @Override
    public int getType() {
        return GamesApi.TYPE_DEFAULT;
    }

    @Override
    public String getUrl() {
        // Loads from the app's assets folder, so the game needs no network.
        return "file:///android_asset/2048/index.html";
    }


    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getIconRec() {
        return iconRec;
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public int getAdIndex() {
        return 0;
    }

    @Override
    public void configJSHandler(WebView webView) {
        // Page script reaches the handler as the global object two048. This name must match the
        // one removed in removeJSHandler.
        webView.addJavascriptInterface(new JSHandler(), "two048");
    }

    @Override
    public void removeJSHandler(WebView webView) {
        webView.removeJavascriptInterface("two048");
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the icons are written. This order must match the reads in the Parcel constructor.
        parcel.writeString(icon);
        parcel.writeString(iconRec);
    }

    protected Two048Config(Parcel in) {
        icon = in.readString();
        iconRec = in.readString();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconRec(String iconRec) {
        this.iconRec = iconRec;
    }

    /**
     * Required by Parcelable so the system can rebuild instances from a Parcel.
     */
    public static final Creator<Two048Config> CREATOR = new Creator<Two048Config>() {

        @Override
        public Two048Config createFromParcel(Parcel parcel) {
            return new Two048Config(parcel);
        }

        @Override
        public Two048Config[] newArray(int size) {
            return new Two048Config[size];
        }
    };
}
