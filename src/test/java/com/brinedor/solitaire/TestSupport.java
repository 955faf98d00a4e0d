package com.brinedor.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

import org.cocos2dx.cpp.AppActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** Steps the tests share. */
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

    /** Robolectric runs every test in one JVM; a real start begins with none of the app's singletons. */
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

    /** Runs the main looper's work due within ms, the clock moved on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs main-looper work until done (HTTP answers and ad loads come from other threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle(0);
        }
    }

    /** Lets the next click pass GlobalData.isFastClick, which drops clicks within 500 ms of the last. */
    public static void noFastClick() throws Exception {
        Field last = GlobalData.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** A tap as slow as a user's. */
    public static void tap(View v) throws Exception {
        noFastClick();
        v.performClick();
        idle(0);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The native method a runnable queued for the engine calls first: run, it names itself. */
    public static String engineCall(Runnable r) {
        try {
            r.run();
            return "none";
        } catch (UnsatisfiedLinkError e) {
            return e.getMessage().replaceAll(".*\\.(\\w+)\\(.*", "$1");
        }
    }

    /** The native method the last runnable queued for the engine calls first. */
    public static String lastEngineCall(Activity launcher) {
        List<Runnable> queue = ((AppActivity) launcher).getGLQueue();
        return engineCall(queue.get(queue.size() - 1));
    }

    /** The engine calls queued since from. */
    public static List<String> engineCalls(AppActivity launcher, int from) {
        List<String> names = new ArrayList<String>();
        List<Runnable> queue = launcher.getGLQueue();
        for (Runnable r : queue.subList(from, queue.size())) {
            names.add(engineCall(r));
        }
        return names;
    }

    /** The values a queued runnable carries, by name. */
    public static Map<String, Object> captured(Runnable r) throws Exception {
        Map<String, Object> values = new TreeMap<String, Object>();
        for (Field f : r.getClass().getDeclaredFields()) {
            if (f.getName().startsWith("val$")) {
                f.setAccessible(true);
                values.put(f.getName().substring(4), f.get(r));
            }
        }
        return values;
    }
}
