/*
 * Wraps android.util.Log behind a single DEBUG switch. Each level (d, e, i, v, w, wtf) has six
 * overloads: the one- and two-argument ones fill in the default tag or a null throwable and
 * delegate to the three-argument forms, which alone call the platform logger. Because DEBUG is a
 * compile-time constant false, every call returns without logging.
 */
package com.quaveza.voicechangersdk;

public class Log {
    /**
     * Setting this to true enables all levels at once; every overload checks it, so even the
     * delegating ones stop before forwarding.
     */
    public static final boolean DEBUG = false;
    /**
     * Tag used by the overloads that take no tag argument.
     */
    private static final String TAG =  "VoiceChanger Log";


    /**
     * A bare null makes the compiler pick the Exception overload, the more specific of the two
     * three-argument forms, so d("x") ends in android.util.Log.d(TAG, "x") with no throwable.
     */
    public static void d(String message) { if (DEBUG) { d(TAG, message, null); } };
    public static void d(String message, Exception ex) { if (DEBUG) { d(TAG, message, ex); } };
    public static void d(String tag, String message) { if (DEBUG) { d(tag, message, null); } };
    /**
     * Logs only tag and message; the ex argument is not forwarded.
     */
    public static void d(String tag, String message, Exception ex) { if (DEBUG) { android.util.Log.d(tag, message); } };
    /**
     * Here ex has static type Throwable, so the call resolves to the Throwable form below, which
     * passes ex on so the platform logger appends its stack trace.
     */
    public static void d(String message, Throwable ex) { if (DEBUG) { d(TAG, message, ex); } };
    public static void d(String tag, String message, Throwable ex) { if (DEBUG) { android.util.Log.d(tag, message, ex); } };

    /**
     * Same delegation as d, ending in android.util.Log.e; the Exception forms here and in every
     * later level likewise log without the throwable.
     */
    public static void e(String message) { if (DEBUG) { e(TAG, message, null); } };
    public static void e(String message, Exception ex) { if (DEBUG) { e(TAG, message, ex); } };
    public static void e(String tag, String message) { if (DEBUG) { e(tag, message, null); } };
    public static void e(String tag, String message, Exception ex) { if (DEBUG) { android.util.Log.e(tag, message); } };
    public static void e(String message, Throwable ex) { if (DEBUG) { e(TAG, message, ex); } };
    public static void e(String tag, String message, Throwable ex) { if (DEBUG) { android.util.Log.e(tag, message, ex); } };

    public static void i(String message) { if (DEBUG) { i(TAG, message, null); } };
    public static void i(String message, Exception ex) { if (DEBUG) { i(TAG, message, ex); } };
    public static void i(String tag, String message) { if (DEBUG) { i(tag, message, null); } };
    public static void i(String tag, String message, Exception ex) { if (DEBUG) { android.util.Log.i(tag, message); } };
    public static void i(String message, Throwable ex) { if (DEBUG) { i(TAG, message, ex); } };
    public static void i(String tag, String message, Throwable ex) { if (DEBUG) { android.util.Log.i(tag, message, ex); } };

    public static void v(String message) { if (DEBUG) { v(TAG, message, null); } };
    public static void v(String message, Exception ex) { if (DEBUG) { v(TAG, message, ex); } };
    public static void v(String tag, String message) { if (DEBUG) { v(tag, message, null); } };
    public static void v(String tag, String message, Exception ex) { if (DEBUG) { android.util.Log.v(tag, message); } };
    public static void v(String message, Throwable ex) { if (DEBUG) { v(TAG, message, ex); } };
    public static void v(String tag, String message, Throwable ex) { if (DEBUG) { android.util.Log.v(tag, message, ex); } };

    public static void w(String message) { if (DEBUG) { w(TAG, message, null); } };
    public static void w(String message, Exception ex) { if (DEBUG) { w(TAG, message, ex); } };
    public static void w(String tag, String message) { if (DEBUG) { w(tag, message, null); } };
    public static void w(String tag, String message, Exception ex) { if (DEBUG) { android.util.Log.w(tag, message); } };
    public static void w(String message, Throwable ex) { if (DEBUG) { w(TAG, message, ex); } };
    public static void w(String tag, String message, Throwable ex) { if (DEBUG) { android.util.Log.w(tag, message, ex); } }

    /**
     * Same pattern again, ending in android.util.Log.wtf; only the Throwable overloads forward the
     * throwable.
     */
    public static void wtf(String message) { if (DEBUG) { wtf(TAG, message, null); } };
    public static void wtf(String message, Exception ex) { if (DEBUG) { wtf(TAG, message, ex); } };
    public static void wtf(String tag, String message) { if (DEBUG) { wtf(tag, message, null); } };
    public static void wtf(String tag, String message, Exception ex) { if (DEBUG) { android.util.Log.wtf(tag, message); } };
    public static void wtf(String message, Throwable ex) { if (DEBUG) { wtf(TAG, message, ex); } };
    public static void wtf(String tag, String message, Throwable ex) { if (DEBUG) { android.util.Log.wtf(tag, message, ex); } }

}
