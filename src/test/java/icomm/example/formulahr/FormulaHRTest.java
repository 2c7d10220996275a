package icomm.example.formulahr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import hrservice.HrService;
import icomm.example.formulahr.session.SessionManager;
import icomm.example.formulahr.webservice.IcommWebservices;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app against the HR service stand-in, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FormulaHRTest {
    public static final String MOBILE = "9876543210";
    protected static final HrService server;

    static {
        try {
            server = HrService.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("formulahr.url", server.baseUrl() + "Services/MobileRegistration.asmx");
    }

    protected Application app;
    protected SessionManager session;

    @Before
    public void setUpSession() {
        app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        SplashScreen.current_pin = null;
    }

    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Runs the main looper until the condition holds, while background tasks and the server work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts. */
    protected Intent waitForStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The code of an OTP SMS, where VerificationOTP reads it: 25 characters after the comma. */
    public static String otpOf(String sms) {
        int start = sms.indexOf(",") + 25;
        return sms.substring(start, start + 5);
    }

    /**
     * A device registered, its OTP verified and its PIN set, through the app's own calls, with
     * the session as registration leaves it.
     */
    protected void registerDevice(String pin) {
        session.setGcmID("token-" + UUID.randomUUID());
        SoapObject registered = IcommWebservices.invokeRegisterWS("ICOMM", "arun", "arun@123", MOBILE, session.getGcmID(),
                "maker", "model", "15", "unique", "UserRegistration");
        session.setClientDomain(registered.getProperty("ClientDomain").toString());
        IcommWebservices.invokeOTPCheckingWS(session.getClientDomain(), otpOf(server.lastSms(MOBILE)), session.getGcmID(), "OTPNumberValidate");
        IcommWebservices.invokeUpdatePINWS(session.getClientDomain(), session.getGcmID(), SplashScreen.sha256(pin), SplashScreen.sha256(pin), "MobileRegistrationPinUpdate");
    }
}
