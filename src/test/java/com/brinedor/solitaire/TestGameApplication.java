package com.brinedor.solitaire;

import com.brinedor.solitaire.android.GameApplication;

/**
 * The app's own Application, started as in a new process: without singletons of an earlier test,
 * and ended only once its HTTP requests are over, so that no answer reaches the next test.
 */
public class TestGameApplication extends GameApplication {
    @Override
    public void onCreate() {
        TestSupport.resetSingletons();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        TestSupport.awaitHttpRequests();
        super.onTerminate();
    }
}
