/*
 * Stores app flags and counters in one private SharedPreferences file and logs named analytics
 * events. Every getter and setter opens that same file by name, so a value written under a key by
 * one setter is read back by the matching getter from anywhere that has a Context. Setters use
 * apply(), which updates the in-memory copy at once and writes to disk in the background, so a
 * read right after a write already sees the new value. Getters fall back to fixed defaults for
 * absent keys, except the int getter, which takes its default from the caller.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SharePref {
    /**
     * Name of the single preferences file that all accessors share; changing it makes every
     * previously saved value unreachable.
     */
    private static final String NEWS_ADS_PREFERENCES = "CHANGEVOICE";
    public static final String STATUS = "STATUS";
    public static final String COUNT_SUCCESS="COUNT_SUCCESS";
    public static final String TRIAL="TRIAL";
    public static final String PAID="PAID";
    public static final String NOT="NOT";
    public static final String IS_RATE="IS_RATE";
    public static final String IS_RATE_COUNTRY="IS_RATE_COUNTRY";
    public static final String IS_FREE="IS_FREE";

    /**
     * Logs an event named nameEvent with one parameter whose key and value are both that same
     * name; for example "IS_RATE" produces event IS_RATE carrying IS_RATE=IS_RATE.
     */
    public static void putEventFirebase(FirebaseAnalytics firebaseAnalytics, String nameEvent) {
        Bundle params = new Bundle();
        params.putString(nameEvent, nameEvent);
        firebaseAnalytics.logEvent(nameEvent, params);
    }
    public static void putStringValue(String key, String value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getStringValue(String key, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key yields null, which the STATUS checks treat like "NOT".
        return pref.getString(key, null);
    }

    public static void putBooleanValue(String key, boolean value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static boolean getBooleanValue(String key, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // An absent key reads as false, so it cannot be told apart from a stored false.
        return pref.getBoolean(key, false);
    }

    public static void putFloatValue(String key, Float value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public static Float getFloatValue(String key, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // An absent key reads as 0, boxed into the returned Float; getLongValue below behaves the
        // same way with 0L.
        return pref.getFloat(key, 0);
    }

    public static void putLongValue(String key, long value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static Long getLongValue(String key, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    public static void putIntValue(String key, int value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static int getIntValue(String key, Context context, int defValue) {
        SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // Here the caller chooses what an absent key returns, so passing a default such as -1 lets
        // a stored 0 be told apart from a missing key.
        return pref.getInt(key, defValue);
    }
}
