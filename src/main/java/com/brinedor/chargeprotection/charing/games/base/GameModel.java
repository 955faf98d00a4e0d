/*
 * A game entry filled from JSON by Gson or through setters, holding every GameConfig value as a
 * plain field. The screen code sets the orientation. Both JavaScript hooks do nothing, so these
 * games get no script bridge. Parcelling writes and reads all eight fields in one fixed order.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.os.Parcel;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;

public class GameModel implements GameConfig {
    private String name;
    private String url;
    private int type;
    private String icon;
    /**
     * Gson reads this field from the JSON key "icon_rec"; the other fields use their own names.
     */
    @SerializedName("icon_rec")
    private String iconRec;
    private int screen;
    private String adId;
    private int adIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    @Override
    public boolean isLandscape() {
        // Only a screen value of 1 means landscape. Any other value, including 0 when the JSON
        // omits the field, means portrait.
        return screen == 1 ? true : false;
    }

    public String getIconRec() {
        return iconRec;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    @Override
    public void configJSHandler(WebView webView) {

    }

    @Override
    public void removeJSHandler(WebView webView) {

    }

    /**
     * Leaves every field null or 0 until it is set through a setter or filled by Gson.
     */
    public GameModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in GameModel(Parcel). A new field must be
        // added at the same position in both.
        parcel.writeString(name);
        parcel.writeString(url);
        parcel.writeInt(type);
        parcel.writeString(icon);
        parcel.writeString(iconRec);
        parcel.writeInt(screen);
        parcel.writeString(adId);
        parcel.writeInt(adIndex);

    }

    protected GameModel(Parcel in) {
        name = in.readString();
        url = in.readString();
        type = in.readInt();
        icon = in.readString();
        iconRec = in.readString();
        screen = in.readInt();
        adId = in.readString();
        adIndex = in.readInt();
    }

    /**
     * Lets a Parcel rebuild GameModel instances, including when they are held as GameConfig.
     */
    public static final Creator<GameModel> CREATOR = new Creator<GameModel>() {

        @Override
        public GameModel createFromParcel(Parcel parcel) {
            return new GameModel(parcel);
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };
}
