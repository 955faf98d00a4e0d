/*
 * Hosts a landscape and a portrait game view, taken from an inflated layout, and shows one of them
 * based on the config's orientation. Opening takes two steps: toOpen stores the config and
 * notifies the outer StateListener, and the children only change when updateView(true) is called.
 * A close request from either child is routed to toClose, which again only notifies the listener,
 * leaving the hiding to updateView(false). While either child is showing, the container consumes
 * touch events.
 */
package com.brinedor.chargeprotection.charing.games.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;

/**
 * games容器
 */
public class GamesContainerView extends FrameLayout {
    private static final String TAG = GamesContainerView.class.getSimpleName();
    /**
     * Set only by toOpen with a non-null value; while it is null, both open variants do nothing.
     */
    private GameConfig config;
    private GamesLandScapeView gamesLandScapeView;
    private GamesPortraitView gamesPortraitView;
    private StateListener stateListener;

    public GamesContainerView(Context context) {
        this(context, null);
    }

    public GamesContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesContainerView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before setupView looks up the children, and setupListener
        // needs the fields that setupView fills.
        inflate(context, R.layout.view_games_screen, this);
        setupView();
        setupListener();
    }

    /**
     * Both children are hidden whichever one was open, then each one still reporting isShowing is
     * told to close.
     */
    private void close() {
        gamesPortraitView.setVisibility(View.GONE);
        gamesLandScapeView.setVisibility(View.GONE);
        if (gamesLandScapeView.isShowing()) {
            gamesLandScapeView.toClose();
        }
        if (gamesPortraitView.isShowing()) {
            gamesPortraitView.toClose();
        }
    }

    private void open() {
        if (null != config) {
            if (config.isLandscape()) {
                gamesLandScapeView.setVisibility(View.VISIBLE);
                gamesLandScapeView.toOpen(config);
            } else {
                gamesPortraitView.setVisibility(View.VISIBLE);
                gamesPortraitView.toOpen(config);
            }
        }
    }

    private void open(boolean animated) {
        if (null != config) {
            if (config.isLandscape()) {
                gamesLandScapeView.setVisibility(View.VISIBLE);
                gamesLandScapeView.toOpen(config, animated);
            } else {
                gamesPortraitView.setVisibility(View.VISIBLE);
                gamesPortraitView.toOpen(config, animated);
            }
        }
    }

    private void setupListener() {
        // A child's close request is passed on to the outer listener through toClose, while its
        // onOpen is ignored.
        gamesLandScapeView.setStateListener(new StateListener() {

            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
                GamesContainerView.this.toClose();
            }
        });
        gamesPortraitView.setStateListener(new StateListener() {

            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
                GamesContainerView.this.toClose();
            }
        });
    }

    private void setupView() {
        gamesLandScapeView = (GamesLandScapeView) findViewById(R.id.game_land_scape);
        gamesPortraitView = (GamesPortraitView) findViewById(R.id.game_portrait);
    }

    public boolean isShowing() {
        return gamesLandScapeView.isShowing() || gamesPortraitView.isShowing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the touch so it is not handled by the default FrameLayout
        // behaviour while a game is on screen.
        if (isShowing()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void toClose() {
        if (null != stateListener) {
            stateListener.onClose();
        }
    }

    public void toOpen(GameConfig config) {
        // A null config is ignored: the previous config stays and no onOpen is sent.
        if (null != config) {
            this.config = config;
            if (null != stateListener) {
                stateListener.onOpen();
            }
        }
    }

    public void updateView(boolean isShowing) {
        if (isShowing) {
            open();
        } else {
            close();
        }
    }

    /**
     * The animation flag only affects opening; closing behaves exactly like updateView(false).
     */
    public void updateView(boolean isShowing, boolean animation) {
        if (isShowing) {
            open(animation);
        } else {
            close();
        }
    }

}
