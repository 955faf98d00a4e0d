/*
 * Contract for one playable game entry. It covers what a list shows (name, icons), how a WebView
 * loads the game (url, orientation, JavaScript handler setup and removal) and ad placement values.
 * Being Parcelable lets entries be passed in Intents and Bundles.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.os.Parcelable;
import android.webkit.WebView;

public interface GameConfig extends Parcelable {

    public String getName();

    public int getType();

    public String getUrl();

    public boolean isLandscape();

    public String getIcon();

    public String getIconRec();

    public String getAdId();

    public int getAdIndex();

    public void configJSHandler(WebView webView);

    public void removeJSHandler(WebView webView);
}
