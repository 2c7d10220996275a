/*
 * Checks SplashLoader's timed hand-off in three cases. Logged out, it shows a placeholder drawable
 * and then opens registration. Logged in, it decodes the session's Base64 PNG logo and opens
 * SplashScreen. Destroyed before its delay runs out, it opens nothing.
 */
package icomm.example.formulahr.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import icomm.example.formulahr.FormulaHRTest;
import icomm.example.formulahr.Register.MainActivity_register;
import icomm.example.formulahr.SplashScreen;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashLoaderTest extends FormulaHRTest {

    @Test
    public void loggedOutItShowsThePlaceholderThenOpensRegistration() {
        SplashLoader activity = Robolectric.setupActivity(SplashLoader.class);
        assertTrue(activity.LogoImage.getDrawable() != null);

        assertEquals(MainActivity_register.class.getName(), className(waitForStarted()));
        // The Timer thread finishes the activity just after starting the next one.
        waitFor(activity::isFinishing);
    }

    @Test
    public void leftBeforeTheDelayItOpensNothing() throws InterruptedException {
        ActivityController<SplashLoader> controller = Robolectric.buildActivity(SplashLoader.class);
        // Delay is set on the built but not yet created activity, so the 300 ms is in place when
        // setup schedules the hand-off. The 1000 ms sleep then outlasts that delay.
        controller.get().Delay = 300;
        controller.setup().pause().stop().destroy();
        Thread.sleep(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggedInItShowsTheStoredLogoThenOpensSplashScreen() {
        // An odd size of 37x21 makes the width check specific to this logo and not to any
        // placeholder.
        Bitmap logo = Bitmap.createBitmap(37, 21, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The logo is stored as Base64 text of the PNG bytes, the form the loader decodes.
        session.setClientLogo(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        session.setLogin(true);

        SplashLoader activity = Robolectric.setupActivity(SplashLoader.class);
        assertEquals(37, ((BitmapDrawable) activity.LogoImage.getDrawable()).getBitmap().getWidth());

        assertEquals(SplashScreen.class.getName(), className(waitForStarted()));
    }
}
