/*
 * Requests sensor landscape before the game opens and restores the unspecified orientation before
 * it closes; everything else is done by GamesPortraitView. Its context must be an Activity, or the
 * casts fail.
 */
package com.brinedor.chargeprotection.charing.games.container;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

import com.brinedor.chargeprotection.charing.games.base.GameConfig;

/**
 * A landscape game: the screen turns while it is open.
 */
public class GamesLandScapeView extends GamesPortraitView {

    public GamesLandScapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toOpen(GameConfig config, boolean animated) {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Orientation is requested first, then the parent builds the web view and notifies the
        // listener.
        super.toOpen(config, animated);
    }

    @Override
    public void toClose() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Orientation is released before the parent tears down the web view and tells the
        // listener.
        super.toClose();
    }
}
