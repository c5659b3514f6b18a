/*
 * Wraps one private SharedPreferences file with string and boolean accessors. Writers and readers
 * share state only by agreeing on key names such as UPDATE_AVAILABLE. Writes use apply, which
 * updates memory at once and saves to disk later.
 */
package com.prisarex.can.kagthab.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferenceHelper {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("kagthab_preferences", Context.MODE_PRIVATE);
    }

    public static void setPreferenceValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setPreferenceValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringPreferenceValue(Context context, String key) {
        // A missing key reads as an empty string here and as false below, so callers cannot tell
        // an unset key from one set to those values.
        return getPreferences(context).getString(key, "");
    }

    public static boolean getBooleanPreferenceValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }
}
