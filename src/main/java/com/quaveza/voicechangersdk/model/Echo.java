/*
 * Mutable holder for echo delay and feedback, passed by the prepare tasks to setEcho in that
 * order.
 */
package com.quaveza.voicechangersdk.model;

public class Echo {
    public static final int MIN_DELAY = 0;
    public static final int MAX_DELAY = 5000;
    /**
     * A no-arg Echo sends -1 and -1 to setEcho: the delay default is below MIN_DELAY, and the
     * feedback default equals MIN_FEEDBACK.
     */
    public static final float DEFAULT_ECHO_DELAY = -1;

    public static final int MIN_FEEDBACK = -1;
    public static final int MAX_FEEDBACK = 100;
    public static final float DEFAULT_ECHO_FEEDBACK = -1;

    private float delay = DEFAULT_ECHO_DELAY;
    private float feedBack = DEFAULT_ECHO_FEEDBACK;

    public Echo() {
    }

    public Echo(float delay, float feedBack) {
        this.delay = delay;
        this.feedBack = feedBack;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public float getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(float feedBack) {
        this.feedBack = feedBack;
    }
}
