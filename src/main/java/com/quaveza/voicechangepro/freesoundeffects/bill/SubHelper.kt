/*
 * Sets the stored STATUS from the user's Play Store subscriptions, and launches the purchase flow
 * for a subscription. The two subscription ids come from remote config. queryPurchasesAsync reads
 * the cached subscription purchases, then checks each one on an IO coroutine. A purchased one with
 * a valid signature restarts MainActivity and maps its id to "TRIAL" or "PAID"; any other writes
 * "NOT", which VoiceChangerAdmob reads to decide whether to show ads.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.quaveza.voicechangepro.freesoundeffects.activities.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object SubHelper {
    /**
     * Both ids are read once, when SubHelper is first touched, so later config changes are not
     * seen until the process restarts.
     */
    val KEY_FREE = FbConfigs.getInstance().config.getString("key_free")
    val KEY_PAID = FbConfigs.getInstance().config.getString("key_paid")
    val SUBSRIPTION_SKUS = listOf(
        KEY_FREE,
        KEY_PAID
    )

    fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(
            Security.BASE_64_ENCODED_PUBLIC_KEY,
            purchase.originalJson, purchase.signature
        )
    }

    fun launchBillingFlow(
        playStoreBillingClient: BillingClient,
        activity: Activity,
        skuDetails: SkuDetails
    ) {
        val flowParams =
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        playStoreBillingClient.launchBillingFlow(activity, flowParams)
    }

    fun queryPurchasesAsync(activity: Activity, playStoreBillingClient: BillingClient) {
        val purchasesList = hashSetOf<Purchase>()
        // This synchronous call runs on the caller's thread; only the check and the writes move to
        // the coroutine.
        val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        result?.purchasesList?.let { purchasesList.addAll(it) }
        // Each purchase writes STATUS in turn, so the last one visited decides the stored value.
        // With no purchases, nothing is written and the old STATUS stays.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            purchasesList.forEach {
                Log.e("pay", "${it.purchaseState}")
                // 1 = purchased
                if (it.purchaseState == 1 && isSignatureValid(it)) {
                    activity.finish()
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    // If the id matches neither key, STATUS is not written for this purchase,
                    // though MainActivity is still restarted.
                    when (it.sku) {
                        KEY_FREE -> {
                            SharePref.putStringValue("STATUS", "TRIAL", activity)
                        }
                        KEY_PAID -> {
                            SharePref.putStringValue("STATUS", "PAID", activity)
                        }
                    }
                } else {
                    SharePref.putStringValue("STATUS", "NOT", activity)
                }
            }
        }
    }

}
