/*
 * Shows AdMob banner and interstitial ads only while the stored STATUS is exactly "NOT", the value
 * SubHelper writes for users without a valid purchase. Both ad unit ids are read from remote
 * config when the companion is first used. showBanner always returns its AdView, and hides the
 * container when ads are skipped or fail to load. showFull keeps no reference to the interstitial
 * and shows it from its own load callback.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class VoiceChangerAdmob {
    companion object {
        val bannerAdmob = FbConfigs.getInstance().config.getString("banner")
        val interAdmob = FbConfigs.getInstance().config.getString("inter")
        fun showBanner(
            context: Context,
            container: ViewGroup,
            adSize: AdSize = AdSize.BANNER
        ): AdView {
            val mAdView = AdView(context)
            val status = SharePref.getStringValue("STATUS", context)
            // Any other value, such as "TRIAL" or "PAID", skips the ad and hides the container.
            if (status == "NOT") {
                mAdView.apply {
                    this.adSize = adSize
                    adUnitId = bannerAdmob
                    adListener = object : AdListener() {
                        // A failed load hides the whole container, so the layout does not keep an
                        // empty gap.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            container.visibility = View.GONE
                        }
                    }
                }
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
                container.addView(mAdView)
            } else {
                container.visibility = View.GONE
            }
            // Callers get this view even when it was never set up or added, for example with
            // "PAID".
            return mAdView
        }

        fun showFull(context: Context) {
            val status = SharePref.getStringValue("STATUS", context)
            if (status == "NOT") {
                val adRequest = AdRequest.Builder().build()
                val interstitialAd = InterstitialAd(context)
                interstitialAd.apply {
                    adUnitId = interAdmob
                    adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            // The ad shows itself once loading finishes, after showFull has
                            // already returned.
                            show()
                        }
                    }
                }
                interstitialAd.loadAd(adRequest)
            }
        }
    }


}
