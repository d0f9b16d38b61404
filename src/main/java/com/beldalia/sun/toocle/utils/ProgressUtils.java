/*
 * Wraps dialogs for a screen: the first two constructors prepare a non-cancelable progress dialog,
 * with a default or a given message, which showProgress and hideProgress toggle; the third shows a
 * confirm dialog at once, whose positive button runs the listener.
 */
package com.beldalia.sun.toocle.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ProgressUtils {
    private ProgressDialog progressDialog;
    private Context context;
    private AlertDialog dialog;

    public ProgressUtils(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载中...");
        progressDialog.dismiss();
        progressDialog.setCancelable(false);
    }

    public ProgressUtils(Context context, String message) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.dismiss();
        progressDialog.setCancelable(false);
    }

    /**
     * This constructor leaves progressDialog unset, so showProgress and hideProgress must not be
     * called on such an instance.
     */
    public ProgressUtils(Context context, String tip, DialogInterface.OnClickListener listener) {
        dialog = new AlertDialog.Builder(context).
                setMessage(tip)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", listener)
                .show();
    }

    public void showProgress() {
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }
}
