/*
 * Advances the recording clock once per timer tick. It runs on the Timer's thread and skips ticks
 * while paused or while an existing recorder reports that it is not recording. Otherwise it adds
 * one to the activity's timeElapsed and posts the formatted time to the view's thread, or cancels
 * the timer once the time view has been unbound.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaveza.voicechangepro.freesoundeffects.utils.Utils;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {

    final RecordActivity activity;

    RecordTimerTask(@NonNull RecordActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        if (activity.pauseRecord
                || (activity.recorder != null && !activity.recorder.isRecording())) {
            return;
        }
        activity.timeElapsed = activity.timeElapsed + 1;
        // Read once: the bindings may be cleared on the main thread between a check and its use.
        TextView textviewTime = activity.textviewTime;
        if (textviewTime != null) {
            textviewTime.post(() -> {
                // timeElapsed counts seconds, so 75 ticks give 75000 ms for the formatter.
                String timeString = Utils.miliSecondsToTimeString(activity.timeElapsed * 1000);
                if (activity.textviewTime != null) {
                    activity.textviewTime.setText(timeString);
                }
            });
        } else {
            if (activity.timer != null) {
                activity.timer.cancel();
            }
        }
    }
}
