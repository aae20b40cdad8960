/*
 * Shows a subscription offer screen. It connects to Play Billing, loads the subscription
 * SkuDetails for SubHelper.SUBSRIPTION_SKUS, and starts a purchase flow when the image is tapped.
 * Purchase results come back through the listener set in onCreate, which passes successful
 * purchases to processPurchases. That method writes STATUS and IS_FREE into SharePref, logs
 * analytics events and acknowledges new purchases. IS_FREE then decides which of the two loaded
 * SkuDetails the next tap buys. billingClient is built in onCreate and closed in onDestroy, and
 * every other member assumes it is non-null.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.quaveza.voicechangepro.R
import com.quaveza.voicechangepro.freesoundeffects.activities.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DialogFeatured : AppCompatActivity() {

    val TAG = "DFeatured"
    private var billingClient: BillingClient? = null
    /**
     * Gets entries only after billing setup succeeds and the SKU query callback runs; the click
     * handler reads index 0 or 1.
     */
    private var listSkuDetails: ArrayList<SkuDetails> = ArrayList()
    var firebaseAnalytics: FirebaseAnalytics? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_featured)

        // With OK and a non-null list, the purchases are turned into a set and handed to
        // processPurchases; OK with a null list does nothing.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        if (purchases != null) {
                            processPurchases(billingClient!!, purchases.toSet())
                        }
                    }
                    // Response code 6 is handled like a cancel: STATUS is reset to NOT.
                    6 -> {
                        SharePref.putStringValue("STATUS", "NOT",this)
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        SharePref.putStringValue("STATUS", "NOT",this)
                    }
                    else -> {}
                }

            }
            .build()
        // Connecting is asynchronous and initView runs right away, so taps can arrive before
        // listSkuDetails has any entries.
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The returned list is still empty here and fills when the query callback
                        // runs.
                        val skuDetailsResult: List<SkuDetails> =
                            querySkuDetailsAsync(SubHelper.SUBSRIPTION_SKUS)
                        // Keep the same list instance; it is filled asynchronously
                        listSkuDetails = skuDetailsResult as ArrayList<SkuDetails>
                    }
                }
                // On disconnect the main screen is started instead of reconnecting, and this
                // activity stays open.
                override fun onBillingServiceDisconnected() {
                    startActivity(Intent(this@DialogFeatured, MainActivity::class.java))
                }
            })
        }
        initView()
    }

    private fun initView() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        findViewById<TextView>(R.id.txtPolicyFeatured).apply {
            // Bitwise OR adds the underline and keeps any paint flags already set.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.txtPolicyFeatured).setOnClickListener {
            try {
                // First tries to open the policy URL in one explicitly named browser component. If
                // that app is absent, the catch falls back to a plain ACTION_VIEW intent that any
                // handler can take.
                val browserIntent =
                    Intent(Intent.ACTION_MAIN)
                browserIntent.component =
                    ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main")
                browserIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                browserIntent.data = Uri.parse("https://docs.google.com/document/d/PLACEHOLDER_DOCUMENT_ID/edit")
                startActivity(browserIntent)
            } catch (ex: ActivityNotFoundException) {
                val defaultIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/PLACEHOLDER_DOCUMENT_ID/edit"))
                startActivity(defaultIntent)
            }
        }

        findViewById<AppCompatImageView>(R.id.imgFreeFeatured).setOnClickListener {
            // Users without IS_FREE buy the first loaded SkuDetails, and users with it buy the
            // second, so the query's result order decides which product each tap buys.
            if (!SharePref.getBooleanValue("IS_FREE", this)) {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFree$TAG")
                SubHelper.launchBillingFlow(billingClient!!, this, listSkuDetails[0])
            } else {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFreePaid$TAG")
                SubHelper.launchBillingFlow(billingClient!!, this, listSkuDetails[1])
            }
        }
    }

    /**
     * Builds a SUBS query for the given ids and returns a list that the callback fills later, so
     * the caller gets it empty. Non-OK responses leave it empty for good.
     */
    private fun querySkuDetailsAsync(SUBSRIPTION_SKU: List<String>): List<SkuDetails> {
        var result:ArrayList<SkuDetails> = arrayListOf()
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(SUBSRIPTION_SKU.toMutableList())
            .setType(BillingClient.SkuType.SUBS).build()

        billingClient!!.querySkuDetailsAsync(skuDetailsParams)
        { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // skuDetailsList is assumed non-null whenever the response is OK.
                    if (skuDetailsList!!.isNotEmpty()) {
                        for (skuDetails: SkuDetails in skuDetailsList) {
                            result.add(skuDetails)
                        }
                    }
                }
            }
        }

        return result
    }


    /**
     * Runs on a new IO coroutine scope not tied to the activity lifecycle and returns its Job.
     */
    private fun processPurchases( playStoreBillingClient: BillingClient, purchasesResult: Set<Purchase>) = CoroutineScope(Job() + Dispatchers.IO).launch {

        // Collects the purchases that pass SubHelper.isSignatureValid.
        val purchases = HashSet<Purchase>(purchasesResult.size)
        for (purchase in purchasesResult) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {

                    // Any PURCHASED item closes the activity before the preferences are written;
                    // purchases in other states are skipped entirely.
                    finish()
                    when (purchase.sku){
                        // A free-trial purchase sets STATUS to TRIAL and records IS_FREE, so the
                        // next tap offers the second SKU.
                        SubHelper.KEY_FREE -> {
                            SharePref.putEventFirebase(firebaseAnalytics, "FreeSuccess$TAG")
                            SharePref.putStringValue("STATUS", "TRIAL",this@DialogFeatured)
                            SharePref.putBooleanValue("IS_FREE", true,this@DialogFeatured)
                        }
                        SubHelper.KEY_PAID ->{
                            // Uses the IS_FREE value written earlier to tell a direct paid
                            // purchase apart from one made after a trial in the logged event.
                            if (!SharePref.getBooleanValue("IS_FREE",this@DialogFeatured)){
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidSuccess$TAG")
                            } else {
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidTrialSuccess$TAG")
                            }
                            SharePref.putStringValue("STATUS", "PAID",this@DialogFeatured)
                        }
                    }

                    if (SubHelper.isSignatureValid(purchase)){
                        purchases.add(purchase)
                    }

                    // Only unacknowledged purchases are acknowledged, and the callback ignores the
                    // result.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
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
        // Closes the connection opened in onCreate, after which the listener delivers no more
        // purchases.
        billingClient!!.endConnection()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving with back marks the user as not subscribed, the same as a cancelled purchase.
        SharePref.putStringValue("STATUS", "NOT", this)
        finish()
    }
}
