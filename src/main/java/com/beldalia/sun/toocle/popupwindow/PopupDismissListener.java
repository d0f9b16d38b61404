/*
 * Dismiss listener shared by the popups. On dismiss it builds a PopupWindowBackground for the
 * stored activity and calls backgroundAlpha with 1f, pairing with the 0.5f call some popups make
 * when created.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.util.Log;
import android.widget.PopupWindow;

//监听弹窗事件， 消失时调用
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    Activity context;

    public PopupDismissListener(Activity context) {
        this.context = context;
        Log.i("-------弹窗", "PopupDismissListener: "+context);
    }

    @Override
    public void onDismiss() {
        PopupWindowBackground pb=new PopupWindowBackground(context);
        Log.i("-------弹窗", "onDismiss: ");
        pb.backgroundAlpha(1f);
    }
}
