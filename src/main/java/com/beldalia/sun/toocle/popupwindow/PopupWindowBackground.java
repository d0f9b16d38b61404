package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the activity behind a popup (0.5f) and restores it (1f) through the window's alpha.
 */
public class PopupWindowBackground {
    private Activity context;

    public PopupWindowBackground(Activity context) {
        this.context = context;
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
