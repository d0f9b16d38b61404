/*
 * Restarts the app: when an activity is being recreated from saved state, it starts the package's
 * launch activity in a fresh, cleared task and then ends the process.
 */
package com.beldalia.sun.toocle.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RecoverUtils {
    private Context context;

    public RecoverUtils(Context context) {
        this.context = context;
    }

    public void restartApplication(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            System.exit(0);
        }
    }
}
