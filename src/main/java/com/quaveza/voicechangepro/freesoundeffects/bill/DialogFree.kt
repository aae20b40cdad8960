/*
 * Shows a subscription offer screen and runs Google Play Billing purchases for it. onCreate builds
 * a BillingClient whose purchase listener feeds processPurchases, then connects it; on a
 * successful setup it stores the subscription product list that the trial button later indexes.
 * processPurchases records trial or paid status in SharePref, logs analytics events and
 * acknowledges new purchases. The "STATUS" and "IS_FREE" preference keys are the state this screen
 * shares with the rest of the app.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.quaveza.voicechangepro.R
import com.quaveza.voicechangepro.freesoundeffects.activities.MainActivity
import kotlinx.android.synthetic.main.activity_dialog_free.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DialogFree : AppCompatActivity() {
    /**
     * Created in onCreate and ended in onDestroy; every !! use depends on that order.
     */
    private var billingClient: BillingClient? = null
    /**
     * Index 0 is launched while "IS_FREE" is false and index 1 otherwise, so the order is whatever
     * the query callback appends.
     */
    private var listSkuDetails = ArrayList<SkuDetails>()
    var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Suffixed to every analytics event name, e.g. "ClickFree" + TAG gives "ClickFreeDFree".
     */
    val TAG = "DFree"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_free)
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener { billingResult: BillingResult, list: List<Purchase>? ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // Converting to a Set drops duplicate purchase entries before processing.
                        list?.toSet()
                            ?.let { processPurchases(billingClient!!, it) }
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED, BillingClient.BillingResponseCode.ERROR -> {
                        // A cancel or an error resets status to "NOT"; any other response code
                        // leaves the stored status unchanged.
                        SharePref.putStringValue("STATUS", "NOT", this@DialogFree)
                    }
                    else -> {
                    }
                }
            }.build()
        // A freshly built client is not ready, so this connects on every creation.
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    // Losing the billing service opens MainActivity without finishing this screen.
                    val intent = Intent(this@DialogFree, MainActivity::class.java)
                    startActivity(intent)
                }

                override fun onBillingSetupFinished(billingResult: BillingResult?) {
                    if (billingResult!!.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The returned list is the same instance the query callback appends to, so
                        // this field fills in only once that callback runs.
                        listSkuDetails =
                            querySkuDetailsAsync(SubHelper.SUBSRIPTION_SKUS) as ArrayList<SkuDetails>
                    }
                }
            })
        }
        // Runs right after startConnection, without waiting for setup to finish.
        initView()
    }

    private fun initView() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        txtPolicy.paintFlags = txtPolicy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        txtPolicy.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                // First tries one specific browser component with the launcher action; if no such
                // activity exists, the catch falls back to a generic view intent.
                intent.component = ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.data =  Uri.parse("https://policy.example/privacy-policy")
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://policy.example/privacy-policy"))
                startActivity(intent)
            }
        }
        imgFreeTrial.setOnClickListener {
            // A user who already had the trial is offered the second product instead.
            if (!SharePref.getBooleanValue("IS_FREE", this)) {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFree" + TAG)
                SubHelper.launchBillingFlow(billingClient!!, this@DialogFree, listSkuDetails[0])
            } else {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFreePaid" + TAG)
                SubHelper.launchBillingFlow(billingClient!!, this@DialogFree, listSkuDetails[1])
            }
        }
        imgNotNow.setOnClickListener {
            finish()
        }
    }

    /**
     * Returns the list at once, still empty; the callback adds results later, and only when the
     * response is OK and the result list is non-empty.
     */
    private fun querySkuDetailsAsync(skuList: List<String>): List<SkuDetails> {
        val list = arrayListOf<SkuDetails>()
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()
        billingClient!!.querySkuDetailsAsync(params) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (!skuDetailsList.isNullOrEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        list.add(skuDetails)
                    }
                }
            }
        }
        return list
    }

    /**
     * Runs on an IO coroutine with its own Job, not bound to the activity's lifecycle; only
     * purchases in the PURCHASED state are handled, so pending ones are skipped.
     */
    private fun processPurchases(
        playStoreBillingClient: BillingClient,
        purchasesResult: Set<Purchase>
    ) = CoroutineScope(Job() + Dispatchers.IO).launch {
        val validPurchases = HashSet<Purchase>(purchasesResult.size)
        if (purchasesResult.isNotEmpty()) {
            purchasesResult.forEach { purchase ->
                if (purchase.purchaseState == PurchaseState.PURCHASED) {
                    // finish() only schedules the close; the loop goes on to write preferences and
                    // acknowledge.
                    finish()
                    when (purchase.sku) {
                        // The trial sets STATUS "TRIAL" and IS_FREE true, so later button taps
                        // offer the second product.
                        SubHelper.KEY_FREE -> {
                            SharePref.putEventFirebase(firebaseAnalytics, "FreeSuccess" +TAG)
                            SharePref.putStringValue("STATUS", "TRIAL", this@DialogFree)
                            SharePref.putBooleanValue("IS_FREE", true, this@DialogFree)
                        }
                        SubHelper.KEY_PAID -> {
                            // IS_FREE tells a straight paid purchase apart from one made after a
                            // trial, choosing "PaidSuccess" or "PaidTrialSuccess".
                            if(!SharePref.getBooleanValue("IS_FREE", this@DialogFree)) {
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidSuccess" +TAG)
                            }else {
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidTrialSuccess" +TAG)
                            }
                            SharePref.putStringValue("STATUS", "PAID", this@DialogFree)
                        }
                    }
                    if (SubHelper.isSignatureValid(purchase)) {
                        validPurchases.add(purchase)
                    }
                    // Already acknowledged purchases are skipped; the empty callback discards the
                    // acknowledge result.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the connection opened in onCreate.
        billingClient!!.endConnection()
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Back press records status "NOT", as a cancel does, whereas imgNotNow only finishes
        // without touching status.
        SharePref.putStringValue("STATUS", "NOT", this@DialogFree)
        finish()
    }
}
