// Stand-in for the Chartboost wrapper library: the exit dialog's answers.
package com.tbs.cblib;

public class CBAd {

    public interface ExitListener {
        void onExit();

        void onCancel();
    }
}
