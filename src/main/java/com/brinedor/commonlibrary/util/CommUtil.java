/*
 * Static screen helpers that read from the given Context: the current display size and width in
 * pixels, and a conversion from dp to pixels that uses the display density.
 */
package com.brinedor.commonlibrary.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class CommUtil {

    /** The current display size in px; it follows rotation. */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example, 3
     * dp at density 1.5 gives 4.5 + 0.5, which casts to 5.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
