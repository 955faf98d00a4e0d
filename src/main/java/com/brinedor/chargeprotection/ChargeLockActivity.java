/*
 * Runs the charging lock screen as a two-page pager whose pages are views already present in the
 * layout, with a charging fragment placed into the charge page. Picking a game in the panel either
 * opens a store link or opens the game in the container. The container's open and close callbacks
 * show or hide it and lock or unlock paging through onLock. Back first hides an open game and
 * otherwise finishes the activity.
 */
package com.brinedor.chargeprotection;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.chargeprotection.charing.ChargingFragment;
import com.brinedor.chargeprotection.charing.FinshActivityInterface;
import com.brinedor.chargeprotection.charing.LockViewPager;
import com.brinedor.chargeprotection.charing.LockerListener;
import com.brinedor.chargeprotection.charing.MarketHelper;
import com.brinedor.chargeprotection.charing.OnPagerInterface;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.base.GamesApi;
import com.brinedor.chargeprotection.charing.games.container.GamesContainerView;
import com.brinedor.chargeprotection.charing.games.container.GamesPanelView;
import com.brinedor.chargeprotection.charing.games.container.StateListener;

/**
 * The charging lock screen: the games page (0) and the charging page (1, shown first).
 */
public class ChargeLockActivity extends FragmentActivity implements OnPagerInterface, FinshActivityInterface, LockerListener {
    private LockViewPager viewPager;
    private GamesPanelView gamesPanelView;
    private GamesContainerView gamesContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_lock);
        viewPager = (LockViewPager) findViewById(R.id.lock_view_pager);
        gamesPanelView = (GamesPanelView) findViewById(R.id.games_panel);
        gamesContainerView = (GamesContainerView) findViewById(R.id.games_container);

        // The pages are the pager's own children in the layout.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Position 0 maps to the games page and any other position to the charge page.
                return findViewById(position == 0 ? R.id.games_page : R.id.charge_page);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Works because instantiateItem returns the page view itself as its key.
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tells the panel whether the games page is now the current one.
                gamesPanelView.updateView(position == 0);
            }
        });
        viewPager.setCurrentItem(1);
        // commit runs the transaction later, so the fragment's view is not in the charge page
        // right after this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.charge_page, ChargingFragment.newInstance()).commit();

        gamesPanelView.setOnGameSelectListener(new GamesPanelView.OnGameSelectListener() {
            @Override
            public void onSelect(GameConfig gameConfig) {
                // Market-type games open the store page for their url; every other type runs
                // inside the container.
                if (gameConfig.getType() == GamesApi.TYPE_MARKET) {
                    MarketHelper.openToMarket(ChargeLockActivity.this, gameConfig.getUrl());
                } else {
                    gamesContainerView.toOpen(gameConfig);
                }
            }
        });
        gamesContainerView.setStateListener(new StateListener() {
            @Override
            public void onOpen() {
                // On open the container is shown and paging locked; on close it is hidden and
                // paging unlocked.
                gamesContainerView.updateView(true);
                onLock(true);
            }

            @Override
            public void onClose() {
                gamesContainerView.updateView(false);
                onLock(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (gamesContainerView.isShowing()) {
            // While a game is showing, Back only hides the container and the activity stays open.
            gamesContainerView.updateView(false);
        } else {
            finishActivity();
        }
    }

    @Override
    public void onPagerSelectCurrent(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onLock(boolean isLock) {
        // Locks or restores paging, as driven by the container's open and close callbacks.
        viewPager.lockPage(isLock);
    }
}
