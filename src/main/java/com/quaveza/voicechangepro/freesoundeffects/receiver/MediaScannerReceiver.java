/*
 * Broadcast receiver that compares the incoming Intent's action with
 * ACTION_MEDIA_SCANNER_FINISHED. A restart flag can be set from outside through setRestart.
 */
package com.quaveza.voicechangepro.freesoundeffects.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaScannerReceiver extends BroadcastReceiver {

    private boolean restart = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)){

        }
    }

    public void setRestart(boolean restart) {
        this.restart = restart;
    }
}
