// Stand-in for the Cocos2d-x AppActivity. The engine and its GL thread are absent, so queued
// runnables are kept and never run.
package org.cocos2dx.cpp;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppActivity extends Activity {

    private final List<Runnable> glQueue = new CopyOnWriteArrayList<Runnable>();

    public void runOnGLThread(Runnable runnable) {
        glQueue.add(runnable);
    }

    public List<Runnable> getGLQueue() {
        return glQueue;
    }
}
