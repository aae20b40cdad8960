/*
 * Gates entry to the app behind a subscription screen. On create it reads a comma-separated
 * country list from remote config, counts launches in shared preferences, and may forward straight
 * to MainActivity for listed countries. It then builds a Play Billing client and connects; only a
 * successful setup queries SKU details and existing purchases and inflates the layout. Button taps
 * launch billing flows by list position, index 0 for the trial SKU and index 1 for the paid one.
 * Purchase updates go to processPurchases, which writes STATUS and IS_FREE, logs analytics events
 * and acknowledges purchases.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.view.View

import androidx.appcompat.app.AppCompatActivity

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
import com.quaveza.voicechangersdk.Log

import kotlinx.android.synthetic.main.activity_sub.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SubActivity : AppCompatActivity() {
    private lateinit var billingClient: BillingClient
    /**
     * Replaced after billing setup by querySkuDetailsAsync; click handlers read positions 0 and 1
     * from it.
     */
    private var listSkuDetails: ArrayList<SkuDetails> = ArrayList()
    internal var countryRate = ""
    /**
     * Built from the empty countryRate, so it is empty until onCreate rebuilds it: "".split gives
     * [""], and dropLastWhile removes it. Likewise "us,gb," becomes [us, gb].
     */
    internal var countryCheck = countryRate.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    /**
     * Stays 0 until the close button is first tapped; it is then 1, so the next tap leaves the
     * screen.
     */
    internal var countFail = 0
    val TAG = "MAIN"
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Launch counter persisted under COUNT_SUCCESS.
     */
    internal var count123 = 0
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val fbConfigs = FbConfigs.getInstance()
        countryRate = fbConfigs.config.getString("countryRate")
        countryCheck = countryRate.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Each onCreate adds one: a first launch reads 0 and stores 1.
        count123 = SharePref.getIntValue("COUNT_SUCCESS", this, 0)
        count123++
        SharePref.putIntValue("COUNT_SUCCESS", count123, this)
        // For a matching country, a count of 3 or less forwards with the "123" extra unless
        // IS_RATE_COUNTRY is set, and a higher count always forwards. STATUS becomes PAID in both
        // cases. finish() does not return from onCreate, so billing setup below still runs.
        for (aCountryCheck in countryCheck) {
            if (getDeviceCountryCode(this) == aCountryCheck) {
                if (count123 <= 3) {
                    if (!SharePref.getBooleanValue("IS_RATE_COUNTRY", this)) {
                        startActivity(Intent(this, MainActivity::class.java).putExtra("123", true))
                        finish()
                    }

                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
                SharePref.putStringValue("STATUS", "PAID", this)
            }
        }

        // Receives results of launched billing flows. OK with a non-null list hands a deduplicated
        // set to processPurchases, cancel or error writes STATUS NOT, and other codes are ignored.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener { responseCode, listPurchases ->
                    when (responseCode.responseCode) {
                        BillingClient.BillingResponseCode.OK ->
                            listPurchases?.let { processPurchases(billingClient, it.toSet()) }
                        BillingClient.BillingResponseCode.USER_CANCELED, BillingClient.BillingResponseCode.ERROR ->
                            SharePref.putStringValue("STATUS", "NOT", this)

                    }
                }
                .build()

        // initView runs only on an OK setup result, so the layout and all buttons depend on a
        // successful connection.
        if (!billingClient.isReady) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult?) {
                    if (billingResult!!.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The cast holds because querySkuDetailsAsync builds an ArrayList; its
                        // entries arrive later, when the query callback runs.
                        listSkuDetails = querySkuDetailsAsync(SubHelper.SUBSRIPTION_SKUS) as ArrayList<SkuDetails>
                        SubHelper.queryPurchasesAsync(this@SubActivity, billingClient)
                        initView()
                    }
                }

                // Opens MainActivity without finishing this activity.
                override fun onBillingServiceDisconnected() {
                    startActivity(Intent(this@SubActivity,MainActivity::class.java))
                }
            })
        }

    }

    /**
     * Set by showDialogFree; processPurchases uses it to choose between dialog and non-dialog
     * event names.
     */
    var isShowDialogFree = false
    private fun initView() {

        // The layout is set here rather than in onCreate, so synthetic view references resolve
        // only after this call.
        setContentView(R.layout.activity_sub)

        videoView.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.video_sub))
        videoView.requestFocus()
        videoView.start()
        videoView.setOnPreparedListener { mp -> mp.isLooping = true }

        // The close button appears after 5000 ms. The first tap opens the free-trial dialog and
        // later taps go to MainActivity. Every tap writes STATUS NOT.
        Handler().postDelayed({
            imgClose.setVisibility(View.VISIBLE)
            imgClose.setOnClickListener {
                when (countFail) {
                    0 -> {
                        countFail = 1
                        showDialogFree()
                    }
                    else -> {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                }

                SharePref.putStringValue("STATUS", "NOT", this)

            }
        }, 5000)

        // Always offers the paid SKU at index 1.
        imgPurchase.setOnClickListener {
            SubHelper.launchBillingFlow(billingClient,this, listSkuDetails[1])
            SharePref.putEventFirebase(firebaseAnalytics, "ClickPaid" + TAG)
        }

        // Offers the trial SKU at index 0 only while IS_FREE is unset; after a trial it offers the
        // paid SKU, under a different event name.
        imgFreeTrial.setOnClickListener {
            if (!SharePref.getBooleanValue("IS_FREE", this)) {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFree" + TAG)
                SubHelper.launchBillingFlow(billingClient, this,listSkuDetails[0])
            } else {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFreePaid" + TAG)
                SubHelper.launchBillingFlow(billingClient,this, listSkuDetails[1])
            }

        }
        Log.e(TAG, TAG)
    }

    /**
     * Reveals an overlay that is part of the same layout and records that it was shown for later
     * purchase events.
     */
    fun showDialogFree() {
        isShowDialogFree = true
        subMainDialog.visibility = View.VISIBLE
        // OR keeps the existing paint flags and adds underlining.
        txtPolicyDialog.paintFlags = txtPolicyDialog.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        txtPolicyDialog.setOnClickListener {
            // First tries an explicit launcher component carrying the policy URI. If no such
            // activity exists, it falls back to a generic ACTION_VIEW intent.
            try {
                val browserIntent = Intent(Intent.ACTION_MAIN)
                browserIntent.component = ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main");
                browserIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                browserIntent.data = Uri.parse("https://docs.example/privacy-policy")
                startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy"))
                startActivity(browserIntent)
            }
        }
        // Same trial-or-paid choice as imgFreeTrial, logged with Dialog event names.
        imgFreeTrialDialog.setOnClickListener {
            if (!SharePref.getBooleanValue("IS_FREE", this)) {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFreeDialog" + TAG)
                SubHelper.launchBillingFlow(billingClient, this,listSkuDetails[0])
            } else {
                SharePref.putEventFirebase(firebaseAnalytics, "ClickFreePaidDialog" + TAG)
                SubHelper.launchBillingFlow(billingClient, this,listSkuDetails[1])
            }
        }
        imgNotNowDialog.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }


    }

    // the returned list is filled once the asynchronous query completes
    private fun querySkuDetailsAsync(skuList: List<String>): List<SkuDetails> {
        // Returned at once; the callback later appends to this same object.
        val temp = ArrayList<SkuDetails>()
        val paramsBuilder = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(paramsBuilder.build()) { responseCode, result ->
            when (responseCode.responseCode) {
                // Only an OK response with results adds entries; any other code leaves the list
                // empty.
                BillingClient.BillingResponseCode.OK ->
                    if (result.isNotEmpty()) {
                        for (skuDetails in result) {
                            temp.add(skuDetails)
                        }

                    }
            }
        }
        return temp
    }

    /**
     * Runs on the IO dispatcher in a fresh Job scope and returns the launched Job.
     */
    private fun processPurchases(
            playStoreBillingClient: BillingClient,
            purchasesResult: Set<Purchase>
    ) = CoroutineScope(Job() + Dispatchers.IO).launch {
        // Collects purchases that SubHelper.isSignatureValid accepts.
        val validPurchases = HashSet<Purchase>(purchasesResult.size)
        purchasesResult.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

                startActivity(Intent(this@SubActivity, MainActivity::class.java))
                finish()
                // For KEY_FREE: the event depends on the dialog flag, STATUS becomes TRIAL and
                // IS_FREE true. For KEY_PAID: the event depends on the dialog flag and a prior
                // IS_FREE, and STATUS becomes PAID. For example, a trial bought earlier and a paid
                // purchase made now from the main screen log PaidTrialSuccess. Other SKUs change
                // no preferences.
                when (purchase.sku) {
                    SubHelper.KEY_FREE -> {
                        if (isShowDialogFree) {
                            SharePref.putEventFirebase(firebaseAnalytics, "FreeSuccessDialog" + TAG)
                        } else {
                            SharePref.putEventFirebase(firebaseAnalytics, "FreeSuccess" + TAG)
                        }
                        SharePref.putStringValue("STATUS", "TRIAL", this@SubActivity)
                        SharePref.putBooleanValue("IS_FREE", true, this@SubActivity)
                    }
                    SubHelper.KEY_PAID -> {
                        if (isShowDialogFree) {
                            if (!SharePref.getBooleanValue("IS_FREE", this@SubActivity)) {
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidSuccessDialog" + TAG)
                            } else {
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidTrialSuccessDialog" + TAG)
                            }
                        } else {
                            if (!SharePref.getBooleanValue("IS_FREE", this@SubActivity)) {
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidSuccess" + TAG)
                            } else {
                                SharePref.putEventFirebase(firebaseAnalytics, "PaidTrialSuccess" + TAG)
                            }
                        }


                        SharePref.putStringValue("STATUS", "PAID", this@SubActivity)
                    }
                }
                if (SubHelper.isSignatureValid(purchase)) {
                    validPurchases.add(purchase)
                }
                // Only purchases in PURCHASED state reach here. Unacknowledged ones are
                // acknowledged, and the callback ignores the result.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                    playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) { }
                }
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // The safe call matters because the layout is set only in initView, which may not have
        // run.
        videoView?.pause()

    }

    override fun onResume() {
        super.onResume()
        // Same null guard as onPause, for pauses that happen before billing setup completes.
        if (videoView != null) {
            videoView.start()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes the connection opened in onCreate.
        billingClient.endConnection()
    }

    /**
     * Leaving by back counts as declining: it opens MainActivity and writes STATUS NOT.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        startActivity(Intent(this, MainActivity::class.java))
        SharePref.putStringValue("STATUS", "NOT", this)

    }

    /**
     * Checks SIM country, then network country on non-CDMA phones, then the first configured
     * locale. It accepts only two-letter values; for example, a SIM country of "US" returns "us".
     */
    private fun getDeviceCountryCode(context: Context): String {
        var countryCode: String
        // try to get country code from TelephonyManager service
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (tm != null) {
            // query first getSimCountryIso()
            countryCode = tm.simCountryIso
            if (countryCode != null && countryCode.length == 2)
                return countryCode.toLowerCase()

            if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                // fall back to the network country on non-CDMA devices
                countryCode = tm.networkCountryIso
                if (countryCode != null && countryCode.length == 2)
                    return countryCode.toLowerCase()
            }

        }

        // otherwise take the country code from the configured locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locales = context.resources.configuration.locales
            countryCode = locales.get(0).country
        } else
            countryCode = context.resources.configuration.locale.country

        // A missing or non-two-letter locale country yields an empty string, which matches no
        // entry of the split country list.
        return if (countryCode != null && countryCode.length == 2) countryCode.toLowerCase() else ""

    }
}
