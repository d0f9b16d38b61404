/*
 * On creation it shows the splash layout and starts the permission check through the dispatcher.
 * requestStorage, denyS and neverS each end in goOn, and denyS and neverS show a long toast first.
 * goOn then either replays the saved account through AutoLogin or opens MainActivity and closes
 * the splash.
 */
package com.beldalia.sun.toocle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

/**
 * Launcher: asks for storage and camera through SplashActivityPermissionsDispatcher, then logs in
 * again with the saved account or opens MainActivity. Only photo uploads need the permissions, so
 * it goes on without them.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This is the first step after the layout. Nothing past the splash screen happens until
        // one of the outcome methods calls goOn.
        SplashActivityPermissionsDispatcher.requestStorageWithCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's result to the dispatcher so that the matching outcome method runs.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void requestStorage() {
        goOn();
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it: Continue calls
     * request.proceed() and Cancel calls request.cancel(), so the user must pick one.
     */
    void translateS(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("上传凭证和头像需要存储和相机权限,用于拍照和选择图片")
                .setCancelable(false)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    void denyS() {
        Toast.makeText(this, "未获得存储和相机权限,将无法上传图片", Toast.LENGTH_LONG).show();
        goOn();
    }

    void neverS() {
        Toast.makeText(this, "存储和相机权限已被拒绝,请在系统设置中开启", Toast.LENGTH_LONG).show();
        goOn();
    }

    /**
     * ACCOUNT and PASSWORD from the TOOCLEX preferences must both be non-empty to try the login;
     * otherwise MainActivity opens. Only the MainActivity branch calls finish() here.
     */
    private void goOn() {
        PreferenceUtils preferenceUtils = new PreferenceUtils(this, "TOOCLEX");
        String account = preferenceUtils.getStringParam("ACCOUNT");
        String password = preferenceUtils.getStringParam("PASSWORD");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            Map<String, Object> params = new HashMap<>();
            params.put("login", account);
            params.put("passwd", password);
            new AutoLogin(this, password, false).logining(params);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
