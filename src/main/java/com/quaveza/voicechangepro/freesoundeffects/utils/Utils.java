/*
 * A process-wide singleton over one private SharedPreferences file, whose getter and setter pick
 * the typed call from the runtime type of the value passed. initial must run first; until then
 * shared answers null.
 */
package com.quaveza.voicechangepro.freesoundeffects.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences, set up once by the Application through initial.
 */
public class Utils {

    private static final String PREFERENCES_NAME = "app_preferences";
    private static Utils instance;

    private final SharedPreferences preferences;

    private Utils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void initial(Context context) {
        // Held as the application context, so the singleton keeps no activity alive; a second call
        // replaces the instance.
        instance = new Utils(context.getApplicationContext());
    }

    public static Utils shared() {
        return instance;
    }

    /**
     * Answers the stored value of the default's type (String, Integer, Boolean, Long or Float),
     * or the default when the key is not stored.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        // A key stored under another type makes the typed SharedPreferences getter throw
        // ClassCastException.
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        // Any other default is cast to Float: a Double default throws ClassCastException and a
        // null default a NullPointerException on unboxing.
        return preferences.getFloat(key, (Float) defaultValue);
    }

    public void setSharedPreference(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // The same cast applies here, so only the five listed types can be stored.
            editor.putFloat(key, (Float) value);
        }
        // apply writes to disk in the background; a read right after already sees the new value in
        // memory.
        editor.apply();
    }

    /**
     * 65000 ms gives "01:05".
     */
    public static String miliSecondsToTimeString(long milliseconds) {
        return CommonUtils.convertMillisecondsToMinForm(milliseconds);
    }
}
