/*
 * These Robolectric tests drive the real activities against the HR service that FormulaHRTest
 * starts in-process. Each test starts activities with Robolectric and observes the outcome through
 * shadows: started intents, toasts, dialogs and resolved theme attributes. waitFor and
 * waitForStarted idle the main looper until background web calls deliver their results. The
 * session and current_pin are reset before each test, and the crash handler is removed after it.
 */
package icomm.example.formulahr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import icomm.example.formulahr.crashReport.CrashReport;
import icomm.example.formulahr.home.HomeIcomm;
import icomm.example.formulahr.home.menu.ChangeTheme;
import icomm.example.formulahr.home.menu.Checkin_Checkout;
import icomm.example.formulahr.home.menu.Fhr_ScanContent;
import icomm.example.formulahr.home.menu.SettingsIcomm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends FormulaHRTest {

    @Test
    public void theRightPinOpensHomeAndAWrongOneIsRefused() {
        // The device is registered through the web service calls themselves, so the server holds
        // PIN 11223 for this GCM id before the form is used.
        registerDevice("11223");
        SplashScreen activity = Robolectric.setupActivity(SplashScreen.class);

        // A 4-character PIN is refused locally. No request is made, so no toast follows this step.
        activity.login_pin.setText("1122");
        activity.btn_login.performClick();
        assertEquals("PIN Should be 5 Digit", activity.login_pin.getError().toString());

        // This PIN is well-formed but wrong. The server answers with ErrFlag "1", whose message is
        // toasted, and waitFor idles the looper until onPostExecute has run.
        activity.login_pin.setText("99999");
        activity.btn_login.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
        // After a refusal the session's login flag must still be unset.
        assertFalse(session.isLoggedIn());

        activity.login_pin.setText("11223");
        activity.btn_login.performClick();
        assertEquals(HomeIcomm.class.getName(), className(waitForStarted()));
        // A successful login leaves the PIN in the static field, which is what drives the shortcut
        // checked next.
        assertEquals("11223", SplashScreen.current_pin);
        assertTrue(session.isLoggedIn());

        // With the PIN held, SplashScreen goes straight on.
        Robolectric.setupActivity(SplashScreen.class);
        assertEquals(HomeIcomm.class.getName(), className(waitForStarted()));
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        // HomeIcomm makes no PIN check of its own, so it can be started directly without logging
        // in.
        HomeIcomm home = Robolectric.setupActivity(HomeIcomm.class);
        home.findViewById(R.id.home_checkin).performClick();
        // waitForStarted takes the next started intent in order, so each click is matched to the
        // screen it opened.
        assertEquals(Checkin_Checkout.class.getName(), className(waitForStarted()));
        home.findViewById(R.id.home_documents).performClick();
        assertEquals(Fhr_ScanContent.class.getName(), className(waitForStarted()));
        home.findViewById(R.id.home_settings).performClick();
        assertEquals(SettingsIcomm.class.getName(), className(waitForStarted()));

        // This only confirms that the check-in screen inflates with its action bar and image
        // preview visible.
        Checkin_Checkout checkin = Robolectric.setupActivity(Checkin_Checkout.class);
        assertEquals(View.VISIBLE, checkin.findViewById(R.id.ActionBar).getVisibility());
        assertEquals(View.VISIBLE, checkin.findViewById(R.id.imagePreview).getVisibility());
    }

    @Test
    public void aNotificationsMessageShowsOnHomeUntilOk() {
        Intent intent = new Intent(app, HomeIcomm.class)
                .putExtra("FromNotification", "true")
                .putExtra("title", "Payslip")
                .putExtra("alert_message", "Your payslip is ready");
        Robolectric.buildActivity(HomeIcomm.class, intent).setup();

        // The cast relies on the notification dialog being an appcompat AlertDialog and being the
        // latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your payslip is ready", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal is posted to the main looper, so it must be idled before isShowing turns
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aChosenThemeIsStoredAndWornByTheNextThemedScreen() {
        ChangeTheme activity = Robolectric.setupActivity(ChangeTheme.class);
        // Choosing red stores theme id 3 and sends the app back to SplashScreen.
        activity.findViewById(R.id.red_theme_layout).performClick();
        assertEquals(3, session.getThemeID());
        assertEquals(SplashScreen.class.getName(), className(waitForStarted()));

        HomeIcomm home = Robolectric.setupActivity(HomeIcomm.class);
        TypedValue primary = new TypedValue();
        // With resolveRefs set to true, resolveAttribute yields the colour value itself, which is
        // compared with R.color.red.
        home.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(app.getColor(R.color.red), primary.data);

        // Writing the id straight into the session is enough, because each themed screen reads it
        // in onCreate.
        session.setThemeID(1);
        Robolectric.setupActivity(SettingsIcomm.class).getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(app.getColor(R.color.green), primary.data);
    }

    @Test
    public void anUncaughtExceptionOpensCrashReportWithItsTrace() {
        // This calls the default handler directly, which is the one installed at application
        // start, so no exception actually has to escape a thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom at check-in"));

        Intent started = waitForStarted();
        assertEquals(CrashReport.class.getName(), className(started));
        CrashReport report = Robolectric.buildActivity(CrashReport.class, started).setup().get();
        String shown = ((TextView) report.findViewById(R.id.crashmsg)).getText().toString();
        // A printed stack trace begins with the exception's toString: class name, a colon, then
        // the message.
        assertTrue(shown.startsWith("java.lang.IllegalStateException: boom at check-in"));
    }
}
