/*
 * Static helpers: one tints the status bar on API 21 and later, and the other returns the screen's
 * density factor.
 */
package com.beldalia.sun.toocle.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * 设置顶部状态栏的颜色, 5.0以下不变
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window only paints a status bar color once it is told to draw the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    /**
     * 屏幕密度 (dp 到 px 的倍数)
     */
    public static float getScreenDensity(Context context) {
        // On a 320 dpi screen this is 2.0, so 10 dp spans 20 px.
        return context.getResources().getDisplayMetrics().density;
    }
}
