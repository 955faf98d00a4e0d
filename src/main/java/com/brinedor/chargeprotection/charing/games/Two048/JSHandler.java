/*
 * Exposes callbacks that the 2048 page in a WebView can call by name. Each one posts a log line to
 * a Handler on the calling thread and does not act on the game event.
 */
package com.brinedor.chargeprotection.charing.games.Two048;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JSHandler {

    @JavascriptInterface
    public void gameMove() {
        // new Handler() binds to the Looper of the thread making this call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Log.e("==JSHandler===", "gameMove");
            }
        });
    }


    @JavascriptInterface
    public void gameOver() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Log.e("==JSHandler===", "gameOver");
            }
        });
    }

    @JavascriptInterface
    public void gameUndo() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Log.e("==JSHandler===", "undo");
            }
        });
    }

    @JavascriptInterface
    public void gameRestart() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Log.e("==JSHandler===", "restart");
            }
        });
    }

}
