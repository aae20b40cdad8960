/*
 * Keeps one Typeface per asset path in a static map shared by every caller, so each font file is
 * read once per process.
 */
package com.quaveza.voicechangepro.freesoundeffects.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font asset once.
 */
public class FontCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Answers null when the asset cannot be loaded.
     */
    public static synchronized Typeface getTypeface(Context context, String asset) {
        // Synchronized because the plain HashMap is shared by all threads that call in.
        Typeface typeface = CACHE.get(asset);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), asset);
            } catch (Exception e) {
                // A failed load is not cached, so later calls try again.
                return null;
            }
            CACHE.put(asset, typeface);
        }
        return typeface;
    }
}
