// Stand-in for the DU Ad Platform SDK: its set-up, which has nothing to do here.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {

    public static void init(Context context, String config) {
    }
}
