/*
 * Robolectric tests that drive MainActivity against an in-process PhpServer, which listens on the
 * port of the URI that stringFromJNI returns. Each launch first sets a fresh ANDROID_ID, so every
 * test registers users the server hasn't seen before. The server and the id counter are static, so
 * users build up across tests and the @After step only resets the announcement. The helpers type
 * into views, click, and then poll. Each poll idles the main looper and sleeps, which gives
 * requests on other threads time to answer before a toast or text is asserted.
 */
package com.valrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PhpServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static so the port is bound only once per JVM. A second HttpServer on the same port would
     * fail to bind.
     */
    private static PhpServer server;
    /**
     * Shared by newDevice and newMobile, so device ids and mobile numbers both come from one
     * rising number and never repeat within a run.
     */
    private static int devices;
    /**
     * Set by referredUser so that referralCreditedOnce can apply the same code a second time.
     */
    private String referrerCode;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // The activity is created only to read the server URI. The server starts without an
            // announcement.
            server = new PhpServer(URI.create(new MainActivity().stringFromJNI()).getPort(), null);
        }
    }

    @After
    public void noAnnouncement() {
        // Without this reset, an image set by one test would pop up in the next test's launches.
        server.announcement = null;
    }

    @Test
    public void startShowsTheScreenAndRefusesAShortNumber() throws Exception {
        MainActivity activity = launch(newDevice());
        assertEquals("PUBG LEADERBOARD", text(activity, R.id.toolbar_title));
        for (int id : new int[] {R.id.ET_MobileNO, R.id.ET_EMAIL, R.id.CoinsRL, R.id.TextViewCoins, R.id.RLShare}) {
            assertNotNull(activity.findViewById(id));
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Returns true only if the activity handles the settings item.
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_settings)));

        // Five digits must be refused with exactly one toast; assertNoMoreToasts checks that no
        // reply toast follows it.
        type(activity, R.id.ET_MobileNO, "12345");
        clickForToast(activity.findViewById(R.id.fab), "Enter Valid Mobile No.");
        assertNoMoreToasts();
    }

    @Test
    public void registeredStartFetchesCoinsAndAnnouncement() throws Exception {
        String device = newDevice();
        register(device);
        server.announcement = Paths.get("stubs/php/announcement.png");
        MainActivity again = launch(device);
        // A freshly verified user has 0 coins, and the announcement dialog must also appear on
        // this launch.
        await(() -> "0".equals(text(again, R.id.TextViewCoins)) && imageDialog() != null);

        MainActivity stranger = launch(newDevice());
        assertNoMoreToasts();
        // A device that never registered gets an empty coin count and no toast.
        assertEquals("", text(stranger, R.id.TextViewCoins));
    }

    @Test
    public void registerAnsweredByTheServer() throws Exception {
        register(newDevice());
        String code = referralCode();
        String device = newDevice();
        String mobile = newMobile();
        register(device, mobile);
        String registered = preference("USERID");

        // Clearing the preferences makes the app forget the stored user. Entering the same mobile
        // then gets the "already registered" answer, and the app must keep the earlier USERID.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        MainActivity again = launch(device);
        type(again, R.id.ET_MobileNO, mobile);
        clickForToast(again.findViewById(R.id.fab), "You already register with same Device or Mobile No. ");
        assertEquals("", text(again, R.id.ET_MobileNO));
        assertEquals(registered, preference("USERID"));
        // The first user's code still credits this user, who hasn't been credited yet.
        applyReferral(openShare(again), code, "Referral Amount Credited Succesfully.");

        // Ten characters but not all digits, so it is refused and the field is cleared.
        type(again, R.id.ET_MobileNO, "12345abcde");
        clickForToast(again.findViewById(R.id.fab), "Enter Valid Mobile No.");
        assertEquals("", text(again, R.id.ET_MobileNO));
    }

    @Test
    public void otpCheckedByTheServer() throws Exception {
        String device = newDevice();
        MainActivity activity = launch(device);
        AlertDialog otp = requestOtp(activity);
        type(otp, R.id.editTextDialogUserInput, "wrong");
        clickForToast(otp.findViewById(R.id.BtnSubmit), "Enter Valid OTP.");
        // After a failed OTP the Resend button is shown.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.BTNResend).getVisibility());

        // Reads the code the server generated for this device's pending registration.
        type(otp, R.id.editTextDialogUserInput, server.otp(device));
        clickForToast(otp.findViewById(R.id.BtnSubmit), "Mobile Verification completed. ");
        assertFalse(otp.isShowing());
        // Verification closes the dialog and then loads the coin count, which is 0.
        await(() -> "0".equals(text(activity, R.id.TextViewCoins)));
    }

    @Test
    public void resendAndCancel() throws Exception {
        AlertDialog otp = requestOtp(launch(newDevice()));
        clickForToast(otp.findViewById(R.id.BTNResend), "Your Resend OTP request sent. ");
        otp.findViewById(R.id.BTNCancel).performClick();
        assertFalse(otp.isShowing());
    }

    @Test
    public void redeemCoins() throws Exception {
        // The user starts with 5 coins. An empty Paytm number and then empty points are each
        // refused.
        MainActivity activity = referredUser();
        activity.findViewById(R.id.CoinsRL).performClick();
        AlertDialog coins = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5", text(coins, R.id.TextAvailableCoins));
        View submit = coins.findViewById(R.id.BtnSubmit);
        clickForToast(submit, "Enter Paytm No.");
        type(coins, R.id.editTextReddem, "9876543210");
        clickForToast(submit, "Enter Redeem Points.");
        assertNoMoreToasts();

        type(coins, R.id.editTextReddemPoint, "3");
        clickForToast(submit, "Your Point Reddem Request has been Submitted Successfully, Redeem will be done in Next 12 Working Hours.");
        // 5 minus the 3 redeemed leaves 2 on screen.
        await(() -> "2".equals(text(activity, R.id.TextViewCoins)));
        type(coins, R.id.editTextReddemPoint, "10");
        // 10 is more than the 2 left, so the server refuses and the app shows the generic failure.
        clickForToast(submit, "Please Check Your Information.");
    }

    @Test
    public void shareSendsTheReferralCode() throws Exception {
        MainActivity activity = register(newDevice());
        String code = referralCode();
        AlertDialog share = openShare(activity);
        assertEquals(code, text(share, R.id.TextShareRefferrral));
        share.findViewById(R.id.fabshare).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text must end with the referral code and the store link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("Referral " + code
                + " & get 5 coins\nhttps://play.google.com/store/apps/details?id=com.valrono.Lead"));
    }

    @Test
    public void referralCreditedOnce() throws Exception {
        // An empty code is refused locally with one toast. "NOPE" matches no user's code, and the
        // real referrer's code was already applied by referredUser.
        AlertDialog share = openShare(referredUser());
        clickForToast(share.findViewById(R.id.BtnRefarral), "Enter Refarral Code.");
        assertNoMoreToasts();
        applyReferral(share, "NOPE", "Please Check Your Referral.");
        applyReferral(share, referrerCode, "Referral Amount Already Credited.");
    }

    @Test
    public void announcementShownAndClosed() throws Exception {
        register(newDevice());
        assertNoMoreToasts();
        // With no announcement set, no image dialog appears after registering.
        assertNull(imageDialog());

        server.announcement = Paths.get("stubs/php/announcement.png");
        register(newDevice());
        await(() -> imageDialog() != null);
        Dialog dialog = imageDialog();
        ImageView image = dialog.findViewById(R.id.imageView);
        // Waits until the view holds the bitmap decoded from the served PNG, which is 64 pixels
        // wide.
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        dialog.findViewById(R.id.buttonClose).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A second user who applied the first one's code, with the 5 coins that it credits. */
    private MainActivity referredUser() throws Exception {
        // The first user supplies the code. The second user applies it and must then show 5 coins.
        register(newDevice());
        referrerCode = referralCode();
        MainActivity activity = register(newDevice());
        applyReferral(openShare(activity), referrerCode, "Referral Amount Credited Succesfully.");
        await(() -> "5".equals(text(activity, R.id.TextViewCoins)));
        return activity;
    }

    private AlertDialog openShare(MainActivity activity) {
        activity.findViewById(R.id.RLShare).performClick();
        // The share dialog is taken to be the newest AlertDialog after the click.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void applyReferral(AlertDialog share, String code, String toast) throws Exception {
        type(share, R.id.editTextReddem, code);
        clickForToast(share.findViewById(R.id.BtnRefarral), toast);
    }

    private MainActivity register(String device) throws Exception {
        return register(device, newMobile());
    }

    /**
     * A full registration: mobile, OTP request, then the server's OTP. It waits until the coin
     * count is no longer empty, which means the logged-in data has arrived.
     */
    private MainActivity register(String device, String mobile) throws Exception {
        MainActivity activity = launch(device);
        type(activity, R.id.ET_MobileNO, mobile);
        AlertDialog otp = requestOtp(activity);
        type(otp, R.id.editTextDialogUserInput, server.otp(device));
        clickForToast(otp.findViewById(R.id.BtnSubmit), "Mobile Verification completed. ");
        await(() -> !"".equals(text(activity, R.id.TextViewCoins)));
        return activity;
    }

    private AlertDialog requestOtp(MainActivity activity) throws Exception {
        // A fresh number is typed only when the field is empty, so the mobile chosen by register
        // is kept.
        if (text(activity, R.id.ET_MobileNO).isEmpty()) {
            type(activity, R.id.ET_MobileNO, newMobile());
        }
        activity.findViewById(R.id.fab).performClick();
        // Waits until an AlertDialog is actually showing, not just created.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private MainActivity launch(String device) {
        // Must happen before building, so the activity started next reads this id as its device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String newDevice() {
        return "device" + ++devices;
    }

    private static String newMobile() {
        // "9" followed by the counter padded to nine digits gives ten digits, e.g. counter 12
        // gives "9000000012".
        return String.format("9%09d", ++devices);
    }

    private static String preference(String key) {
        // A missing key reads as "".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    private static String referralCode() {
        return preference("USERREF");
    }

    private static Dialog imageDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing support-library AlertDialog counts. This keeps the framework AlertDialogs
        // used for OTP, coins and share from being taken for the announcement.
        return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing() ? dialog : null;
    }

    private static TextView view(Object parent, int id) {
        // The parent must be a Dialog or a MainActivity; anything else fails the cast.
        return parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
    }

    private static String text(Object parent, int id) {
        return view(parent, id).getText().toString();
    }

    private static void type(Object parent, int id, String text) {
        view(parent, id).setText(text);
    }

    private static void clickForToast(View view, String toast) throws Exception {
        // Counting first means a toast left over from an earlier step can't satisfy the wait; only
        // a new toast's text is compared.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Lets any request in flight answer, then checks that no toast came of it. */
    private static void assertNoMoreToasts() throws Exception {
        int shown = ShadowToast.shownToastCount();
        // Twenty rounds of about 20 ms looper time and 10 ms real sleep each.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 300 rounds, about 3 s of real sleep, before the final assertTrue fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() throws InterruptedException {
        // idleFor moves the paused main looper's clock forward 20 ms and runs what falls due. The
        // sleep gives threads outside the looper real time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }
}
