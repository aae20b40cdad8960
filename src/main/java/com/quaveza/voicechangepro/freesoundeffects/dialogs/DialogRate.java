/*
 * Builds its content in onCreate from the dialog_rate layout. The rate button calls openStorePage,
 * saves the SharePref flag and dismisses, in that order, while the later button only dismisses.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.bill.SharePref;

/**
 * Asks the user to rate the app. Rate opens this package's store page and records IS_RATE_COUNTRY,
 * so SubActivity stops sending the user here; Later just closes.
 */
public class DialogRate extends Dialog {

    /**
     * The host activity, used to start the store intent and as the context for SharePref.
     */
    private final Activity activity;

    public DialogRate(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
                // The flag is saved only after openStorePage has returned.
                SharePref.putBooleanValue(SharePref.IS_RATE_COUNTRY, true, activity);
                dismiss();
            }
        });
        findViewById(R.id.btn_rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens the store app; when no app handles it, the web listing for
            // the same package is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
