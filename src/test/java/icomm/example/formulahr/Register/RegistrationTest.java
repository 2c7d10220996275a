/*
 * Drives the registration flow in Robolectric, from the register screen through OTP verification
 * to PIN setup, using the server, session and app fixtures inherited from FormulaHRTest.
 * fillRegistration submits the register form. registered builds on it: it checks that
 * VerificationOTP was started, then creates that activity so the OTP tests can drive it. Each test
 * asserts on the next started activity, on toasts, on field errors, and on the values left in the
 * session.
 */
package icomm.example.formulahr.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import icomm.example.formulahr.FormulaHRTest;
import icomm.example.formulahr.R;
import icomm.example.formulahr.SplashScreen;
import icomm.example.formulahr.service.MyFirebaseMessagingService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends FormulaHRTest {

    /**
     * Sets up a fresh MainActivity_register, types the four fields and taps register, then returns
     * at once. Callers must wait for the outcome (a toast or a started activity) themselves.
     */
    private MainActivity_register fillRegistration(String company, String user, String password, String mobile) {
        MainActivity_register activity = Robolectric.setupActivity(MainActivity_register.class);
        activity.companyid.setText(company);
        activity.username.setText(user);
        activity.password.setText(password);
        activity.mobilenumber.setText(mobile);
        activity.btn_register.performClick();
        return activity;
    }

    private VerificationOTP registered() {
        // Stores a push token that differs on every call, because System.nanoTime changes between
        // calls.
        session.setGcmID("otp-" + System.nanoTime());
        fillRegistration("ICOMM", "arun", "arun@123", MOBILE);
        assertEquals(VerificationOTP.class.getName(), className(waitForStarted()));
        // Robolectric only records the started intent and never creates the activity, so the test
        // builds VerificationOTP itself in order to interact with it.
        return Robolectric.setupActivity(VerificationOTP.class);
    }

    @Test
    public void registeringWithThePushTokenOpensVerification() {
        // Creates the messaging service only to deliver a new token through onNewToken. The next
        // line checks that the token reached the session.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-1");
        assertEquals("push-token-1", session.getGcmID());

        MainActivity_register activity = fillRegistration("ICOMM", "arun", "arun@123", MOBILE);

        assertEquals(VerificationOTP.class.getName(), className(waitForStarted()));
        assertTrue(activity.isFinishing());
        // After a successful registration the session holds the server's base URL as the client
        // domain, a non-empty logo and uuID, and a timer of 0.
        assertEquals(server.baseUrl(), session.getClientDomain());
        assertFalse(session.getClientLogo().isEmpty());
        assertFalse(session.getuuID().isEmpty());
        assertEquals(0, session.getTimer());
    }

    @Test
    public void refusedRegistrationShowsWhy() {
        session.setGcmID("push-token-2");
        // The wrong password is refused with a toast that does not appear at once, so waitFor
        // polls for it.
        fillRegistration("ICOMM", "arun", "wrong", MOBILE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Company ID, User Name, Password or Mobile Number", ShadowToast.getTextOfLatestToast());

        // An empty user name is caught on the screen itself: the field gets an error and no
        // activity is started.
        MainActivity_register empty = fillRegistration("ICOMM", "", "arun@123", MOBILE);
        assertEquals("Incomplete Entries For User Name", empty.username.getError().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rightOtpOpensUpdatePinAndWrongOnesAreRefused() {
        VerificationOTP activity = registered();
        EditText otp = activity.findViewById(R.id.inputOtp);

        // Four digits are refused locally with a field error, before any request is made.
        otp.setText("1234");
        activity.btn_verify_otp.performClick();
        assertEquals("Pin should be of 5 digits", otp.getError().toString());

        // otpOf extracts the code from the last SMS text. The wrong guess is 00000, or 11111 when
        // the real code happens to be 00000, so the guess never matches.
        String code = otpOf(server.lastSms(MOBILE));
        otp.setText(code.equals("00000") ? "11111" : "00000");
        activity.btn_verify_otp.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // A refused OTP also clears the input field.
        assertEquals("", otp.getText().toString());

        otp.setText(code);
        activity.btn_verify_otp.performClick();
        assertEquals(UpdatePIN.class.getName(), className(waitForStarted()));
    }

    @Test
    public void resendOnceTheCountdownIsOverSendsANewOtp() {
        VerificationOTP activity = registered();
        String first = server.lastSms(MOBILE);
        // Idling the main looper through 61 seconds of scheduled time lets the countdown run out,
        // after which its text reads Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Resend", activity.countdown.getText().toString());

        activity.countdown.performClick();
        // Tapping Resend restarts the countdown, so the label changes once the resend is handled.
        // By then the last SMS text should differ from the first one.
        waitFor(() -> !activity.countdown.getText().toString().equals("Resend"));
        assertNotEquals(first, server.lastSms(MOBILE));
        assertTrue(activity.btn_verify_otp.isEnabled());
    }

    @Test
    public void anIncomingSmsFillsTheOtpField() {
        // Granted before registered() creates the verification screen, so the permission is
        // already held while that screen is set up.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        VerificationOTP activity = registered();
        String sms = server.lastSms(MOBILE);

        // getMessagesFromIntent reads raw PDUs from the pdus extra and their encoding from the
        // format extra. Idling the main looper afterwards delivers the broadcast.
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{deliverPdu(sms)});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(otpOf(sms), ((TextView) activity.findViewById(R.id.inputOtp)).getText().toString());
    }

    /** A GSM SMS-DELIVER PDU from MOBILE with the text in UCS-2. */
    private static byte[] deliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, 0x00, 0x08,
                0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00});
        // The text is written as UTF-16BE bytes behind a one-byte length, so a 6-character OTP
        // text gives a body of 12 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // write(int) keeps only the low eight bits, so the text must stay under 256 bytes.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    @Test
    public void settingThePinGoesOnToSplashScreen() {
        // Prepares a registered device with PIN 24680 through the inherited registerDevice, then
        // opens UpdatePIN directly.
        registerDevice("24680");
        UpdatePIN activity = Robolectric.setupActivity(UpdatePIN.class);

        activity.update_newpin.setText("13579");
        activity.update_confirmpin.setText("13570");
        activity.btn_updatepin.performClick();
        // A mismatched pair is refused with a toast and clears the new PIN field, and this happens
        // synchronously: no wait is needed.
        assertEquals("PIN is mismatched", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.update_newpin.getText().toString());

        activity.update_newpin.setText("13579");
        activity.update_confirmpin.setText("13579");
        // A matching pair brings up a confirmation AlertDialog, and the test proceeds by clicking
        // its positive button.
        activity.btn_updatepin.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SplashScreen.class.getName(), className(waitForStarted()));
        assertTrue(session.isUpdatePin());
    }
}
