/*
 * Opens a game by creating a web view with JavaScript and DOM storage on, letting the game config
 * attach its JavaScript handler, loading the game url and adding the view. Closing reverses this
 * by removing the handler and the view, then destroying it. Both steps report to the state
 * listener, which must be set first. toClose relies on an earlier toOpen, since it uses the stored
 * config and web view.
 */
package com.brinedor.chargeprotection.charing.games.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brinedor.chargeprotection.charing.games.base.GameConfig;

/**
 * Shows one game's page in a web view, made on opening and destroyed on closing.
 */
public class GamesPortraitView extends FrameLayout {
    private WebView webView;
    private GameConfig config;
    private StateListener stateListener;
    private boolean showing;

    public GamesPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void toOpen(GameConfig config) {
        toOpen(config, false);
    }

    public void toOpen(GameConfig config, boolean animated) {
        this.config = config;
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Attached before the url loads, so it is in place for the page's first scripts.
        config.configJSHandler(webView);
        webView.loadUrl(config.getUrl());
        addView(webView);
        showing = true;
        if (animated) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
        stateListener.onOpen();
    }

    /**
     * Marks itself closed before telling the listener, which may close the container again.
     */
    public void toClose() {
        // The handler is removed and the view detached before destroy, since a destroyed web view
        // should no longer be used.
        config.removeJSHandler(webView);
        removeView(webView);
        webView.destroy();
        showing = false;
        stateListener.onClose();
    }
}
