/*
 * Robolectric tests drive the charging lock screen through broadcasts. plugIn sends
 * ACTION_POWER_CONNECTED and builds the activity the app started in answer, and battery sends
 * ACTION_BATTERY_CHANGED with level, status and plug extras; the assertions then read the views
 * back. Each broadcast is followed by idle(0), so the receivers have run on the main looper before
 * anything is read. The tests cover the stage texts and time estimates, the unlock hint's
 * animation over the activity life cycle, the ad with its click-to-reload config fetched from
 * StandInServer, the switch that stops later plug-ins from opening the screen, and the games list
 * with its WebView games and store link.
 */
package com.brinedor.chargeprotection;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.text;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.NativeAdViewManager;
import com.brinedor.chargeprotection.charing.LockViewPager;
import com.brinedor.chargeprotection.charing.locksceen.PreferenceHelper;
import com.brinedor.solitaire.adUtils.AdSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The charging lock screen, started by plugging in with its switch on. */
@RunWith(RobolectricTestRunner.class)
public class ChargeLockTest {

    /**
     * Plugs in with the preference on, then fetches the native config and taps the ad to check
     * that the placement reloads. It then turns the switch off in the settings popup, after which
     * a plug-in starts nothing.
     */
    @Test
    public void plugInOpensTheLockScreenUntilItsSwitchIsTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the broadcast, because plugIn returns a screen only if the power receiver
        // started one.
        PreferenceHelper.setShowLockScreen(app, true);
        ChargeLockActivity lock = plugIn();
        // Page 1 is the charging page; page 0 is the games list, which the games test reaches
        // through the tip icon.
        assertEquals(1, ((LockViewPager) lock.findViewById(R.id.lock_view_pager)).getCurrentItem());
        assertTrue(lock.findViewById(R.id.tv_stage).isShown());
        assertTrue(lock.findViewById(R.id.adViewContainer).isShown());
        // The ad title text is built from the placement id, so it names the lock screen placement.
        assertEquals("Test ad YOUR_LOCK_SCREEN_AD_PLACEMENT_ID", text(lock, R.id.ad_title));
        // the server's config asks for a reload on click: a tap on the ad reaches the ad view's
        // listener (adviewClick), which loads a new ad for the placement
        NativeAdViewManager ads;
        // The server runs only while the config is fetched, and is stopped in finally so that a
        // timed-out wait does not leave it up for later tests.
        StandInServer server = StandInServer.create().start();
        try {
            // Sends a time tick and waits until the config naming server-native-placement is
            // cached; the lock screen placement's node is checked from that same cache.
            ads = AdSteps.nativeConfigFetched();
        } finally {
            server.stop();
        }
        assertTrue(ads.getCacheTimeNode("YOUR_LOCK_SCREEN_AD_PLACEMENT_ID").isClickToReload());
        // Clears the log, so the next read holds only what the click logged.
        AdSteps.logged();
        ((ViewGroup) ((ViewGroup) lock.findViewById(R.id.adViewContainer)).getChildAt(0)).getChildAt(0).performClick();
        String clicked = AdSteps.logged();
        assertTrue(clicked, clicked.contains("onAdClicked--mCurrentListener is null:false, id-->>YOUR_LOCK_SCREEN_AD_PLACEMENT_ID"));
        // This line would mean the click reached an ad view that has no listener.
        assertFalse(clicked.contains("adviewClick listener==null"));
        // The reload begins on the click itself; idle(0) then lets it finish on the main looper,
        // so loading is over by the next assertion.
        assertTrue(ads.isLoadingAds("YOUR_LOCK_SCREEN_AD_PLACEMENT_ID"));
        idle(0);
        assertFalse(ads.isLoadingAds("YOUR_LOCK_SCREEN_AD_PLACEMENT_ID"));
        // FLAG_SHOW_WHEN_LOCKED in the manifest entry lets the activity show above the keyguard.
        assertTrue((app.getPackageManager().getActivityInfo(lock.getComponentName(), 0).flags
                & ActivityInfo.FLAG_SHOW_WHEN_LOCKED) != 0);

        // The option icon opens a popup window, and its extend-battery entry shows the settings
        // view that holds the switch.
        lock.findViewById(R.id.iv_option).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textview_extend_battery).performClick();
        assertTrue(lock.findViewById(R.id.foto_battery_settingview).isShown());
        CompoundButton lockSwitch = (CompoundButton) lock.findViewById(R.id.btn_switch);
        assertTrue(lockSwitch.isChecked());
        // The click turns the switch off; plugIn then returns null, because the power broadcast no
        // longer starts an activity.
        lockSwitch.performClick();
        assertNull(plugIn());
    }

    @Test
    public void stageRules() throws Exception {
        // Built directly, not through plugIn, so the battery broadcasts below go straight to this
        // activity.
        ChargeLockActivity lock = Robolectric.buildActivity(ChargeLockActivity.class).setup().get();
        // 50 % on AC: 1000 mAh × 0.5 / 1600 mA = 0.3125 h, plus 0.16 h is 0.4725 h, about 28.4
        // minutes, shown as 0 h 28 min.
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Fast charge", text(lock, R.id.tv_stage));
        assertEquals("50", text(lock, R.id.tv_level));
        assertEquals("0 28", text(lock, R.id.tv_charge_time_hour) + " " + text(lock, R.id.tv_charge_time_min));
        battery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Fast charge", text(lock, R.id.tv_stage));
        // 80 % still reads as fast charge, while 90 % reads as continuous.
        battery(90, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Continuous charge", text(lock, R.id.tv_stage));
        // The status picks the stage here, not the level: FULL reads as fully charged and hides
        // the time row, while the same level 100 with CHARGING below reads as trickle, with 10
        // minutes left.
        battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Fully charged", text(lock, R.id.tv_stage));
        assertFalse(lock.findViewById(R.id.ll_charge_time).isShown());
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Trickle charge", text(lock, R.id.tv_stage));
        assertEquals("10", text(lock, R.id.tv_charge_time_min));
        // A plug value of 0 with DISCHARGING reads as not charging and hides the progress row.
        battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("Not charging", text(lock, R.id.tv_stage));
        assertFalse(lock.findViewById(R.id.ll_progress).isShown());
    }

    /**
     * The assertions tie the hint's animation to the start/stop life cycle: stop clears it and
     * start/resume sets it again, so no animation runs while the screen is hidden.
     */
    @Test
    public void unlockHintFadesOnlyWhileTheScreenIsStarted() throws Exception {
        ActivityController<ChargeLockActivity> lock = Robolectric.buildActivity(ChargeLockActivity.class).setup();
        View hint = lock.get().findViewById(R.id.img_slide_anim_up);
        assertNotNull(hint.getAnimation());
        lock.pause().stop();
        assertNull(hint.getAnimation());
        lock.restart().start().resume();
        assertNotNull(hint.getAnimation());
    }

    /** The estimate is capacity (1000 mAh under Robolectric) times the part left, at 800 mA over USB and 1600 on AC, plus 0.16 h. */
    @Test
    public void chargeTimeEstimate() throws Exception {
        ChargeLockActivity lock = Robolectric.buildActivity(ChargeLockActivity.class).setup().get();
        // 10 % over USB: 1000 × 0.9 / 800 = 1.125 h, plus 0.16 h is 1.285 h, or 1 h 17.1 min,
        // shown as 1 17.
        battery(10, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("1 17", text(lock, R.id.tv_charge_time_hour) + " " + text(lock, R.id.tv_charge_time_min));
        // 20 % on AC: 1000 × 0.8 / 1600 = 0.5 h, plus 0.16 h is 0.66 h, or 39.6 min; the minutes
        // are cut, not rounded, so 39 shows.
        battery(20, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("0 39", text(lock, R.id.tv_charge_time_hour) + " " + text(lock, R.id.tv_charge_time_min));
    }

    /**
     * Checks the games list twice: first as shown when the list request fails, then from
     * StandInServer's answer. It then opens a portrait WebView game, a landscape game and a store
     * link, closing each with back.
     */
    @Test
    public void tipShowsTheGamesAndAGameOpensUntilBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setShowLockScreen(app, true);
        ChargeLockActivity lock = plugIn();
        LockViewPager pager = (LockViewPager) lock.findViewById(R.id.lock_view_pager);
        // The red mark shows while fewer than three games have been chosen.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.v_red_mark).getVisibility());
        idle(500);
        // The long tip icon moves the pager to page 0, the games list, and sends the games
        // request.
        lock.findViewById(R.id.icon_game_tip_left_long).performClick();
        assertEquals(0, pager.getCurrentItem());
        // No server is up yet, so the request ends in onErrorResponse, and the list shows four
        // names that did not come from a server answer.
        awaitLog("onErrorResponse");
        assertEquals(Arrays.asList("2048", "Piano Tiles", "Sudoku", "Word Search"), names(lock));

        // The server is up only for the second request; going back to page 1 and clicking the tip
        // asks for the list again.
        StandInServer server = StandInServer.create().start();
        try {
            pager.setCurrentItem(1);
            lock.findViewById(R.id.icon_game_tip_left_long).performClick();
            awaitLog("onResponse");
        } finally {
            server.stop();
        }
        // The answer replaces the list; each row holds two cells, so these four names fill two
        // rows.
        assertEquals(Arrays.asList("2048", "Sudoku Café", "Racing", "Mahjong"), names(lock));

        // Row 0, cell 1 is 2048, a portrait game: it loads an asset page into a WebView inside
        // game_portrait and adds the two048 JavaScript interface.
        cell(lock, 0, R.id.cell1).performClick();
        WebView web = (WebView) ((ViewGroup) lock.findViewById(R.id.game_portrait)).getChildAt(0);
        assertTrue(web.isShown());
        assertEquals("file:///android_asset/2048/index.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("two048"));
        // While a game is open the pager refuses touches, so a swipe cannot leave the game; back
        // closes the game, removes the interface and gives touches back to the pager.
        assertFalse(pager.onTouchEvent(down()));
        lock.onBackPressed();
        assertFalse(lock.findViewById(R.id.game_portrait).isShown());
        assertNull(shadowOf(web).getJavascriptInterface("two048"));
        assertTrue(pager.onTouchEvent(down()));

        // The game in row 1, cell 1 asks for sensor landscape, and back returns the orientation to
        // unspecified.
        cell(lock, 1, R.id.cell1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lock.getRequestedOrientation());
        lock.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, lock.getRequestedOrientation());

        // A store activity is registered for the market link, so the intent resolves; the cell
        // then starts a chooser whose EXTRA_INTENT carries that URI.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        Uri mahjong = Uri.parse("market://details?id=com.example.mahjong");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, mahjong), store);
        cell(lock, 1, R.id.cell2).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(mahjong, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // With no game open, back finishes the lock screen itself.
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        // three games chosen: the red mark is gone
        assertEquals(View.GONE, plugIn().findViewById(R.id.v_red_mark).getVisibility());
    }

    /**
     * Returns null when the receiver started no activity, which is how the switched-off case is
     * detected; otherwise it sets up the activity from the started intent.
     */
    private static ChargeLockActivity plugIn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(ChargeLockActivity.class, next).setup().get();
    }

    /**
     * The three extras are what the lock screen reads for stage and time; idle(0) delivers the
     * broadcast before the caller reads the views.
     */
    private static void battery(int level, int status, int plugged) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle(0);
    }

    /** Waits for the games list request to end with the given log line. */
    private static void awaitLog(final String start) throws Exception {
        // Polls the GamesDataManager log; waitFor runs the main looper between polls, so the HTTP
        // answer from another thread gets delivered.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GamesDataManager")) {
                    if (item.msg.startsWith(start)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows on
     * screen can be used here.
     */
    private static View cell(Activity lock, int row, int id) {
        RecyclerView list = (RecyclerView) lock.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * Reads the laid-out child rows, not the adapter's items, and takes cell2's name only where
     * that cell is visible.
     */
    private static List<String> names(Activity lock) {
        RecyclerView list = (RecyclerView) lock.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tv_name1)).getText().toString());
            if (row.findViewById(R.id.cell2).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.tv_name2)).getText().toString());
            }
        }
        return names;
    }

    /**
     * A lone ACTION_DOWN at (10, 10); what pager.onTouchEvent returns for it shows whether the
     * pager takes touches.
     */
    private static MotionEvent down() {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
    }
}
