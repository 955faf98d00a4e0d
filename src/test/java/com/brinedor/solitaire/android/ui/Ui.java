package com.brinedor.solitaire.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.AppStart;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

import org.cocos2dx.cpp.AppActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the screens as a user and the engine do. */
final class Ui {
    static AppActivity launcher;

    static AppActivity start() throws Exception {
        launcher = (AppActivity) AppStart.start().launcher;
        return launcher;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as slow as a user's: GlobalData drops taps within 500 ms of the last one. */
    static void tap(View v) throws Exception {
        Field last = GlobalData.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        v.performClick();
        idle();
    }

    static void tap(int id) throws Exception {
        tap(launcher.findViewById(id));
    }

    /** The engine calls queued since from, by native method name (the first one each runnable makes). */
    static List<String> engineCalls(int from) {
        List<String> names = new ArrayList<String>();
        List<Runnable> queue = launcher.getGLQueue();
        for (Runnable r : queue.subList(from, queue.size())) {
            try {
                r.run();
            } catch (UnsatisfiedLinkError e) {
                names.add(e.getMessage().replaceAll(".*\\.(\\w+)\\(.*", "$1"));
            }
        }
        return names;
    }

    /** The card ids of the theme change queued since from, as "face,back,table"; null if none. */
    static String sentTheme(int from) throws Exception {
        String ids = null;
        List<Runnable> queue = launcher.getGLQueue();
        for (Runnable r : queue.subList(from, queue.size())) {
            try {
                ids = field(r, "cardFaceID") + "," + field(r, "cardBackID") + "," + field(r, "cardTableID");
            } catch (NoSuchFieldException e) {
                // another call
            }
        }
        return ids;
    }

    private static Object field(Runnable r, String name) throws Exception {
        Field f = r.getClass().getDeclaredField("val$" + name);
        f.setAccessible(true);
        return f.get(r);
    }

    /** The theme screen's row for a theme, as its list would show it. */
    static View row(int themeId) {
        ListView list = (ListView) launcher.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GameTheme) list.getAdapter().getItem(i)).getThemeId() == themeId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }
}
