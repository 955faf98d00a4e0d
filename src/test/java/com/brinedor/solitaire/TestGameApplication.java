package com.brinedor.solitaire;

import com.brinedor.solitaire.android.GameApplication;

/** The app's own Application, started as in a new process: without singletons of an earlier test. */
public class TestGameApplication extends GameApplication {
    @Override
    public void onCreate() {
        TestSupport.resetSingletons();
        super.onCreate();
    }
}
