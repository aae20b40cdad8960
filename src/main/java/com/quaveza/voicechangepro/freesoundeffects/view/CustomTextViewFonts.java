/*
 * A TextView that sets its font while being inflated, reading an asset path from an XML attribute
 * and loading it through FontCache. Each fallback runs only when the step before yields no
 * Typeface.
 */
package com.quaveza.voicechangepro.freesoundeffects.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.utils.FontCache;

/**
 * TextView whose font is the asset named by the typeFont attribute. A missing attribute or
 * asset falls back to the bundled Sarabun font, then to Typeface.DEFAULT.
 */
public class CustomTextViewFonts extends AppCompatTextView {
    private static final String DEFAULT_FONT = "fonts/Sarabun-Regular.ttf";

    public CustomTextViewFonts(Context context) {
        // Built from code, the view keeps the theme's font; only the inflating constructor applies
        // typeFont.
        super(context);
    }

    public CustomTextViewFonts(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomTextViewFonts, 0, 0);
        // Index 0 is the styleable's first attribute; it is read before recycle because the array
        // cannot be used after.
        String typeFont = arr.getString(0);
        arr.recycle();
        Typeface typeface = typeFont != null ? FontCache.getTypeface(context, typeFont) : null;
        if (typeface == null) {
            typeface = FontCache.getTypeface(context, DEFAULT_FONT);
        }
        setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
    }
}
