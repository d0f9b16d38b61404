/*
 * Wraps one named, app-private SharedPreferences file for saving, reading and removing string
 * values; saves and removes go through commit, so each is written before the call returns.
 */
package com.beldalia.sun.toocle.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写 SharedPreferences 中的字符串
 */
public class PreferenceUtils {
    private SharedPreferences sp;

    public PreferenceUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveParam(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public String getStringParam(String key) {
        // A key that was never saved reads as an empty string.
        return sp.getString(key, "");
    }

    public String getStringParam(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
