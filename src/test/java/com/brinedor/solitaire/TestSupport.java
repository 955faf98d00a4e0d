package com.brinedor.solitaire;

import com.brinedor.adloadhelper.ads.NativeAdViewManager;
import com.brinedor.chargeprotection.charing.HardwareUtil;
import com.brinedor.chargeprotection.charing.games.base.GamesApi;
import com.brinedor.chargeprotection.charing.locksceen.ChargeLockHelper;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.fragments.SettingFragment;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.DBHelper;
import com.brinedor.solitaire.datastore.GameRecordManager;
import com.brinedor.solitaire.netUtils.NetSharePreference;
import com.brinedor.solitaire.netUtils.NetUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Robolectric runs every test in one JVM; a real start begins with none of the app's singletons. */
public final class TestSupport {
    private static final Class<?>[] SINGLETONS = {DBHelper.class, GameRecordManager.class, ChallengeManager.class,
            NetSharePreference.class, NetUtil.class, GameThemeManager.class, ThemePluginManager.class,
            ClickSoundUtil.class, GlobalData.class, InterstitialAdManager.class, NativeAdViewManager.class,
            GamesApi.class, ChargeLockHelper.class, HardwareUtil.class, SettingFragment.class,
            GameThemeSettingFragment.class};

    /** Waits (at most 20 s) until no async-http request runs. */
    public static void awaitHttpRequests() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && httpRequestRunning()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean httpRequestRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void resetSingletons() {
        try {
            for (Class<?> c : SINGLETONS) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                            && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
