package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Android (here Robolectric) starts the activity the manifest names MAIN/LAUNCHER,
 * GameApplication first; the absent engine, once loaded, calls startLoadingScene, getConfigData
 * and overLoadingScene. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public Activity launcher;
    public ActivityController<Activity> controller;
    public String config;
    public boolean splashGone;
    public Intent next;

    @SuppressWarnings("unchecked")
    public static AppStart start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppStart s = new AppStart();
        s.controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(main.getComponent().getClassName()), main).setup();
        s.launcher = s.controller.get();

        AndroidLauncher.startLoadingScene();
        // the engine loads meanwhile, and so do the app's background tasks (the themes)
        long end = SystemClock.uptimeMillis() + 10000;
        while ((s.config = AndroidLauncher.getConfigData()).isEmpty() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
        }
        AndroidLauncher.overLoadingScene();
        idle(0);

        s.splashGone = s.launcher.findViewById(R.id.splash_view).getVisibility() == View.GONE;
        s.next = shadowOf(app).getNextStartedActivity();
        return s;
    }

    @Test
    public void run() throws Exception {
        AppStart s = start();
        System.out.println("config: " + s.config);
        System.out.println("splash gone: " + s.splashGone);
        System.out.println("started next: " + (s.next == null ? "nothing" : s.next.getComponent().getClassName()));
    }
}
