/*
 * Robolectric tests of app start. SplashActivity is the launcher entry and leads to MainActivity,
 * both when storage and camera are granted up front and when the permission request is denied.
 * MainActivity then opens on the home tab with a fragment in its container. Neither test starts a
 * server or logs in.
 */
package com.beldalia.sun.toocle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import com.beldalia.sun.toocle.activity.MainActivity;
import com.beldalia.sun.toocle.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The order matches the result array fed back in the denial test, where each result applies to
     * the permission at the same index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void launcherWithPermissionsAndNoAccountOpensMainOnHomeTab() {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions granted before the splash is built, it moves straight on to
        // MainActivity without waiting for a permission result.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(true, ((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_container));
    }

    @Test
    public void deniedPermissionsTellTheUserAndGoOn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Without grants the splash asks for permissions with request code 0, and the denial below
        // is answered with that same code.
        assertEquals(0, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(0, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The toast says that storage and camera permission were refused and should be turned on
        // in system settings, and the app still goes on to MainActivity.
        assertEquals("存储和相机权限已被拒绝,请在系统设置中开启", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
