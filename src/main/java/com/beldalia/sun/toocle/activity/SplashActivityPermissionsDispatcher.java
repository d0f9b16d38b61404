/*
 * Handles the runtime request for the write-external-storage and camera permissions on behalf of
 * SplashActivity, following the PermissionsDispatcher library's pattern. requestStorageWithCheck
 * calls requestStorage at once when both permissions are already held. If the system says a
 * rationale should be shown, it passes translateS a request object whose proceed asks again and
 * whose cancel calls denyS. Otherwise it asks the system directly. SplashActivity must send its
 * permission result to onRequestPermissionsResult, which turns the grant array into
 * requestStorage, denyS or neverS.
 */
package com.beldalia.sun.toocle.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {

    /**
     * 权限请求结果申明
     */
    private static final int REQUEST_REQUESTSTORAGE = 0;

    /**
     * 请求所需要的权限数组
     */
    private static final String[] PERMISSION_REQUESTSTORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.CAMERA};

    private SplashActivityPermissionsDispatcher() {
    }

    static void requestStorageWithCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGE)) {
            target.requestStorage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGE)) {
                target.translateS(new RequestStoragePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGE, REQUEST_REQUESTSTORAGE);
            }
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTSTORAGE:
                // When the app targets SDK versions below 23, the permissions are checked again
                // directly, and denyS is called if they are not held.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target,
                        PERMISSION_REQUESTSTORAGE)) {
                    target.denyS();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestStorage();
                } else {
                    // After a refusal, no rationale being due means the user chose not to be asked
                    // again, which leads to neverS; otherwise it is a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGE)) {
                        target.neverS();
                    } else {
                        target.denyS();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class RequestStoragePermissionRequest implements PermissionRequest {

        /**
         * The activity is held weakly so a pending rationale request does not keep a destroyed
         * SplashActivity alive; proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<SplashActivity> weakTarget;

        private RequestStoragePermissionRequest(SplashActivity target) {
            this.weakTarget = new WeakReference<SplashActivity>(target);
        }

        @Override
        public void proceed() {
            SplashActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGE, REQUEST_REQUESTSTORAGE);
        }

        @Override
        public void cancel() {
            SplashActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.denyS();
        }
    }

}
