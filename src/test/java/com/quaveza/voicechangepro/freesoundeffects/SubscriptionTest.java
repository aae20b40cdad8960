/*
 * Drives the app's offer screen, the offer dialogs, the banner slots and the rate dialog under
 * Robolectric, and checks the STATUS value each path stores through SharePref. Before a purchase
 * button is clicked, a purchase is queued with BillingClient.setNextPurchaseForTest. The test then
 * polls STATUS with await, which idles the main looper so that results posted back to the main
 * thread get to run. Started screens are popped one at a time from the application's shadow queue
 * by nextStarted, so each test must read intents in the order the screens start them. Every screen
 * involved reads and writes the same STATUS key, which is why several helpers reset it before
 * acting.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.activities.MainActivity;
import com.quaveza.voicechangepro.freesoundeffects.activities.SelectEffectActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.DialogFeatured;
import com.quaveza.voicechangepro.freesoundeffects.bill.DialogFree;
import com.quaveza.voicechangepro.freesoundeffects.bill.Security;
import com.quaveza.voicechangepro.freesoundeffects.bill.SharePref;
import com.quaveza.voicechangepro.freesoundeffects.bill.SubActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.SubHelper;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogRate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** The offer, the subscription screens, the banner and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Used both for the shadow's started-activity queue and as the context for every SharePref
     * read and write, so all screens and asserts share one preference store.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so no test starts with a purchase queued or owned by
     * another. It also grants the storage permissions that the screens opened here expect.
     */
    @Before
    @After
    public void ownNothing() {
        BillingClient.clearPurchasesForTest();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void paidPurchaseOnTheOfferUnlocksPremiumEffects() throws Exception {
        Activity offer = launch();
        // A purchase state of 0 on the paid product is the case that should yield PAID.
        BillingClient.setNextPurchaseForTest(purchase(SubHelper.INSTANCE.getKEY_PAID(), 0));
        offer.findViewById(R.id.imgPurchase).performClick();
        // Billing answers asynchronously, so the test polls instead of asserting right after the
        // click.
        await(() -> "PAID".equals(status()));
        // A successful purchase leaves the offer for the home screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        RecyclerView effects = effectScreen().findViewById(R.id.rcv_effect);
        // With STATUS at PAID, opening the effect screen starts no offer, so the started-activity
        // queue stays empty.
        assertNull(nextStarted());
        // Row 7 is a premium row; its lock icon is gone once STATUS is PAID.
        assertEquals(View.GONE, row(effects, 7).findViewById(R.id.iv_premium).getVisibility());
    }

    @Test
    public void everyPurchaseButtonAnswersUnpaid() throws Exception {
        Activity offer = launch();
        // No purchase is queued here, so each button's purchase flow ends with STATUS set to NOT.
        assertRefused(offer, R.id.imgPurchase);
        assertRefused(offer, R.id.imgFreeTrial);
        // The close button only shows after a delay, and five idled seconds pass it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Closing once reveals the free-trial panel that holds imgFreeTrialDialog.
        offer.findViewById(R.id.imgClose).performClick();
        assertRefused(offer, R.id.imgFreeTrialDialog);

        // My audio offers DialogFree to an unpaid user.
        Activity home = AppStart.start(new Intent(app, MainActivity.class));
        // See-all opens the audio list, and starting that screen in turn starts DialogFree for an
        // unpaid user.
        home.findViewById(R.id.tv_see_all).performClick();
        AppStart.start(nextStarted());
        Intent free = nextStarted();
        assertEquals(DialogFree.class.getName(), free.getComponent().getClassName());
        assertRefused(AppStart.start(free), R.id.imgFreeTrial);

        // The effect screen offers DialogFeatured, and so does a locked premium row.
        Activity effectScreen = effectScreen();
        // Opening the effect screen while unpaid starts DialogFeatured at once, before any row is
        // touched.
        Intent featured = nextStarted();
        assertEquals(DialogFeatured.class.getName(), featured.getComponent().getClassName());
        View drunk = row(effectScreen.findViewById(R.id.rcv_effect), 7);
        assertEquals(View.VISIBLE, drunk.findViewById(R.id.iv_premium).getVisibility());
        drunk.performClick();
        // The locked row starts the same offer screen as the effect screen did on opening.
        assertEquals(featured.getComponent(), nextStarted().getComponent());
        // The featured offer's own button goes through the same refusal as the others.
        assertRefused(AppStart.start(featured), R.id.imgFreeFeatured);
    }

    @Test
    public void bannerShowsForUnpaidOnlyAndHidesWithoutFill() throws Exception {
        // Each status is written before the home screen is built, so every screen in the pass
        // reads it when it is created.
        for (String status : new String[]{"NOT", "PAID"}) {
            SharePref.putStringValue("STATUS", status, app);
            Activity home = AppStart.start(new Intent(app, MainActivity.class));
            // The home, record and text-to-speech screens each have their own banner slot, checked
            // by the same rule.
            assertBanner(status, home, R.id.bannerMain);
            home.findViewById(R.id.iv_record).performClick();
            assertBanner(status, AppStart.start(nextStarted()), R.id.bannerRecord);
            home.findViewById(R.id.iv_text_to_speech).performClick();
            assertBanner(status, AppStart.start(nextStarted()), R.id.bannerTTS);
        }
    }

    @Test
    public void rateDialogLaterClosesRateOpensStoreAndSetsFlag() throws Exception {
        // The boolean extra under key "123" makes MainActivity show its rate dialog when it
        // starts.
        Intent withRate = new Intent(app, MainActivity.class).putExtra("123", true);
        AppStart.start(withRate);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof DialogRate);
        // Later only dismisses: no activity starts and the flag stays false.
        rate.findViewById(R.id.btn_rate_later).performClick();
        assertFalse(rate.isShowing());
        assertNull(nextStarted());
        assertFalse(SharePref.getBooleanValue("IS_RATE_COUNTRY", app));

        AppStart.start(withRate);
        rate = ShadowDialog.getLatestDialog();
        // A second start gives a fresh dialog; its rate-now button takes the other path.
        rate.findViewById(R.id.btn_rate_now).performClick();
        assertFalse(rate.isShowing());
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent's data ends with id= and the app's package name; the data string is the
        // assertion message so a failure shows it.
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + app.getPackageName()));
        // Only rate-now sets IS_RATE_COUNTRY.
        assertTrue(SharePref.getBooleanValue("IS_RATE_COUNTRY", app));
    }

    @Test
    public void launchGrantsNoPaidAndCloseTwiceOrBackGoesHomeUnpaid() throws Exception {
        Activity offer = launch();
        // Launching alone writes nothing to STATUS; it stays null until a choice is made.
        assertNull(status());
        // The close button is not shown right after launch.
        assertFalse(offer.findViewById(R.id.imgClose).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // touch rather than performClick, so the event is hit-tested in the window and goes to
        // whichever view is on top at that point.
        touch(offer, R.id.imgClose);
        // The first close records NOT but starts nothing; the offer stays open on the free-trial
        // panel.
        assertEquals("NOT", status());
        assertNull(nextStarted());
        // The second touch lands on the close button over the free-trial panel.
        touch(offer, R.id.imgClose);
        // The second close leaves for the home screen and finishes the offer.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(offer.isFinishing());
        assertEquals("NOT", status());

        // STATUS is reset to an empty string so the NOT asserted below can only come from the back
        // press.
        SharePref.putStringValue("STATUS", "", app);
        offer = launch();
        // Back from the offer behaves like the final close: home is started and STATUS becomes
        // NOT.
        offer.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("NOT", status());
    }

    @Test
    public void statusFollowsEachBillingAnswer() throws Exception {
        Activity offer = launch();
        // Free-trial product with purchase state 4, which the assertion below calls pending.
        BillingClient.setNextPurchaseForTest(purchase(SubHelper.INSTANCE.getKEY_FREE(), 4));
        offer.findViewById(R.id.imgFreeTrial).performClick();
        // Idles once and then sleeps, since the expected result is that nothing changes, which
        // await cannot wait for.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertNull("pending leaves STATUS unset", status());
        effectScreen();
        // An unset STATUS counts as locked, so the effect screen still starts DialogFeatured.
        assertEquals("unset STATUS stays locked", DialogFeatured.class.getName(), nextStarted().getComponent().getClassName());
        // Drops the queued pending purchase before the next one is queued, so it cannot leak into
        // the next answer.
        BillingClient.clearPurchasesForTest();

        // The same free-trial product with purchase state 0 leads to TRIAL rather than PAID.
        BillingClient.setNextPurchaseForTest(purchase(SubHelper.INSTANCE.getKEY_FREE(), 0));
        offer.findViewById(R.id.imgFreeTrial).performClick();
        await(() -> "TRIAL".equals(status()));
        // A trial also sets IS_FREE.
        assertTrue(SharePref.getBooleanValue("IS_FREE", app));

        // The owned purchases come back at the next launch but carry no valid signature.
        launch();
        // At the next launch the owned purchases come back, their signature fails the check, and
        // STATUS is brought down to NOT.
        await(() -> "NOT".equals(status()));
    }

    @Test
    public void securityRefusesEmptyKeyAndBadSignature() throws Exception {
        // A fresh 1024-bit RSA pair per run, so the valid case needs no fixed key in the test.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // Security.verifyPurchase is given the public key as Base64 of its encoded form.
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String data = "{\"productId\":\"sku\"}";
        // The signature is SHA1withRSA over the UTF-8 bytes of the JSON, the same bytes
        // verifyPurchase checks.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        // The matching key, data and signature are the only combination that passes.
        assertTrue(Security.verifyPurchase(key, data, signature));
        // An empty key is refused, not treated as "skip the check".
        assertFalse(Security.verifyPurchase("", data, signature));
        // The app's own key did not sign this data, so it is refused too.
        assertFalse(Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, data, signature));
        // Changing one field of the data breaks the signature.
        assertFalse(Security.verifyPurchase(key, data.replace("sku", "other"), signature));
        // A well-formed Base64 string that is not a signature over this data is refused.
        assertFalse(Security.verifyPurchase(key, data, "bm90IGEgc2lnbmF0dXJl"));
        // Text that is not Base64 at all is refused and does not throw.
        assertFalse(Security.verifyPurchase(key, data, "%%%"));
    }

    /** The launcher's offer screen, with billing connected. */
    private Activity launch() throws Exception {
        // Starts the package's launcher intent, exactly as the home screen would.
        Activity offer = AppStart.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher must resolve to SubActivity; every offer test depends on that.
        assertEquals(SubActivity.class, offer.getClass());
        return offer;
    }

    /** The effect screen, opened as RecordActivity opens it, on a short recording. */
    private Activity effectScreen() throws Exception {
        // 500 ms of stereo 440 Hz at 44100 Hz; each call overwrites the same cache file.
        File wav = TestAudio.writeWav(new File(app.getCacheDir(), "voice.wav"), TestAudio.tone(500, 44100, 2, 440), 44100, 2);
        return AppStart.start(SelectEffectActivity.getStartIntent(app, wav.getPath()));
    }

    private void assertRefused(Activity screen, int button) throws InterruptedException {
        // Clearing STATUS first means the NOT awaited below must have been written by this click,
        // not by an earlier one.
        SharePref.putStringValue("STATUS", "", app);
        screen.findViewById(button).performClick();
        await(() -> "NOT".equals(status()));
    }

    /** A finger down and up at the middle of the view, sent through the window as a screen's touch. */
    private static void touch(Activity screen, int id) {
        View view = screen.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates. For example, a 100 by 40 view at (20, 300)
        // gives (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share the same point and zero times, which is enough for the view to see
            // a tap.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            // Dispatching from the decor view lets the window's own hit-testing choose the target.
            screen.getWindow().getDecorView().dispatchTouchEvent(event);
            // Returns the event to the system pool once it has been dispatched.
            event.recycle();
        }
        // A click from ACTION_UP is posted to the main looper, so it only runs when the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertBanner(String status, Activity screen, int slot) {
        ViewGroup container = screen.findViewById(slot);
        // Both statuses leave the slot GONE, because no ad fills under test.
        assertEquals(View.GONE, container.getVisibility());
        if (status.equals("NOT")) {
            // For NOT, the slot still holds an AdView set up with the test's ad unit.
            AdView ad = (AdView) container.getChildAt(0);
            assertEquals("banner-unit", ad.getAdUnitId());
        } else {
            // For PAID, no ad view is added at all.
            assertEquals(0, container.getChildCount());
        }
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling lets the RecyclerView lay the row out; without it,
        // findViewHolderForAdapterPosition can return null for rows that are off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        // A purchase JSON with product, state and a token derived from the product,
        // unacknowledged, with a fixed signature string that is not a real signature over this
        // JSON.
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseState", state)
                .put("purchaseToken", "token-" + sku).put("acknowledged", false).toString(), "c2lnbmVk");
    }

    private String status() {
        return SharePref.getStringValue("STATUS", app);
    }

    private Intent nextStarted() {
        // Pops the next started intent from the shadow queue, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds, idling each round so posted callbacks
        // run before the next check.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails here.
        assertTrue(done.getAsBoolean());
    }
}
