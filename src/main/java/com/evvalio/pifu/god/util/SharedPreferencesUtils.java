/*
 * Reads and writes string values in one private preferences file chosen by name.
 */
package com.evvalio.pifu.god.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings in one named preferences file.
 */
public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putValue(String key, String value) {
        // apply writes to disk in the background, but a following getValue already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }
}
