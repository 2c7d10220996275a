/*
 * Tests SettingsIcomm for a logged-in, registered device whose PIN is 54321. It covers switches
 * that persist in the session, changing the PIN through a dialog, and unregistering behind a PIN
 * prompt that counts wrong tries and opens ErrorPage on the third. SplashScreen.current_pin is a
 * static shared with the screens, so loggedIn sets it before every test, and the tests read it to
 * see which PIN the app holds afterwards.
 */
package icomm.example.formulahr.home.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import icomm.example.formulahr.ErrorPage;
import icomm.example.formulahr.FormulaHRTest;
import icomm.example.formulahr.R;
import icomm.example.formulahr.Register.MainActivity_register;
import icomm.example.formulahr.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends FormulaHRTest {
    private SettingsIcomm settings;

    @Before
    public void loggedIn() {
        registerDevice("54321");
        session.setLogin(true);
        // The field is static and therefore outlives each test, so it is reset here to match the
        // registered PIN.
        SplashScreen.current_pin = "54321";
        settings = Robolectric.setupActivity(SettingsIcomm.class);
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idling after the click runs whatever the button posted to the main looper.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fields are found inside the dialog, not the activity. The latest dialog is the one that
     * changepin_btn has just opened.
     */
    private void changePin(String old, String pin, String confirm) {
        settings.changepin_btn.performClick();
        AlertDialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.oldpin)).setText(old);
        ((EditText) dialog.findViewById(R.id.newpin)).setText(pin);
        ((EditText) dialog.findViewById(R.id.confirmpin)).setText(confirm);
        ok(dialog);
    }

    /**
     * Two dialogs in turn: a confirmation first, then a PIN prompt whose field is settings.input.
     */
    private void unregister(String pin) {
        settings.findViewById(R.id.unregister).performClick();
        ok(latest());
        settings.input.setText(pin);
        ok(latest());
    }

    /**
     * Polls because the toast appears later. Callers reset ShadowToast first so that an older
     * toast is not picked up.
     */
    private static String nextToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSwitchesPersist() {
        // Each click flips one session flag. A second activity then reads the flags back into its
        // switches.
        settings.notification.performClick();
        settings.browseview.performClick();
        assertFalse(session.isNotify());
        assertTrue(session.isBrowserView());

        SettingsIcomm again = Robolectric.setupActivity(SettingsIcomm.class);
        assertFalse(again.notification.isChecked());
        assertTrue(again.browseview.isChecked());
    }

    @Test
    public void changingThePin() {
        // A 3-digit PIN is refused inside the dialog: the error is set on settings.newpin and the
        // dialog stays open.
        changePin("54321", "123", "123");
        assertEquals("PIN Should be 5 Digit", settings.newpin.getError().toString());
        assertTrue(latest().isShowing());

        ShadowToast.reset();
        changePin("11111", "67890", "67890");
        assertEquals("Old PIN is wrong", nextToast());
        // After a wrong old PIN, current_pin still holds 54321.
        assertEquals("54321", SplashScreen.current_pin);

        ShadowToast.reset();
        changePin("54321", "67890", "67890");
        assertEquals("Successfully PIN Changed", nextToast());
        assertEquals("67890", SplashScreen.current_pin);
    }

    @Test
    public void unregisteringWithTheRightPinReturnsToRegistration() {
        unregister("54321");

        Intent started = waitForStarted();
        assertEquals(MainActivity_register.class.getName(), className(started));
        assertFalse(session.isLoggedIn());
        // Unregistering clears the login, the push token and the static PIN.
        assertEquals("", session.getGcmID());
        assertNull(SplashScreen.current_pin);
    }

    @Test
    public void wrongPinsCountAndTheLockOpensErrorPage() {
        ShadowToast.reset();
        unregister("00000");
        // The toast joins the maximum and the count with no separator, so 3 and 1 give Maximum
        // Attempt:3Wrong Attempt:1.
        assertEquals("Maximum Attempt:3Wrong Attempt:1", nextToast());
        assertEquals("Invalid PIN", settings.input.getError().toString());

        ShadowToast.reset();
        unregister("00000");
        assertEquals("Maximum Attempt:3Wrong Attempt:2", nextToast());

        // The third wrong PIN gets no toast check. Instead, ErrorPage starts with a lock message
        // in the Errormsg extra, and current_pin is cleared.
        unregister("00000");
        Intent started = waitForStarted();
        assertEquals(ErrorPage.class.getName(), className(started));
        String locked = started.getStringExtra("Errormsg");
        assertTrue(locked.contains("locked"));
        assertNull(SplashScreen.current_pin);

        // ErrorPage is built from the very intent that was started, so it receives that Errormsg.
        ErrorPage page = Robolectric.buildActivity(ErrorPage.class, started).setup().get();
        assertEquals(locked, ((TextView) page.findViewById(R.id.errormsg)).getText().toString());
    }
}
