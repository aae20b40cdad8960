/* Stand-in for Google Mobile Ads' AdListener: each callback does nothing unless overridden. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
        // no default action
    }

    public void onAdFailedToLoad(int errorCode) {
        // no default action
    }
}
