/*
 * Edit text field that sets its typeface from an asset font path, read from index 0 of the
 * CustomTextViewFonts styleable in the layout constructor or passed later to setTypeFont, and
 * keeps that path so getTypeFont can return it.
 */
package com.quaveza.voicechangepro.freesoundeffects.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.utils.FontCache;

public class CustomEditTextFonts extends AppCompatEditText {
    private int currentColor = Color.BLACK;
    /**
     * Default path; the single-argument constructor never applies it, so that view keeps the
     * inherited typeface while getTypeFont still reports this value.
     */
    private String typeFont="fonts/Sarabun-Regular.ttf";
    public CustomEditTextFonts(Context context) {
        super(context);
    }

    public CustomEditTextFonts(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentColor = getCurrentTextColor();

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomTextViewFonts, 0, 0);
        // Any exception while reading or loading the attribute font falls back to the bundled
        // regular font, then to Typeface.DEFAULT; typeFont keeps the attribute value even when
        // loading it failed.
        try {
            typeFont = arr.getString(0);
            setTypeface(Typeface.createFromAsset(context.getAssets(), typeFont));
        } catch (Exception e) {
            try {
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Sarabun-Regular.ttf"));
            } catch (Exception ignored) {
                setTypeface(Typeface.DEFAULT);
            }
        } finally {
            // Recycled in finally so the TypedArray is released whichever branch ran.
            arr.recycle();
        }
    }
    public void setTypeFont(Context mContext, String mTypeFont){
        typeFont = mTypeFont;
        setTypeface(FontCache.getTypeface(mContext,mTypeFont));
    }
    public String getTypeFont (){
        return typeFont;
    }

}
