/*
 * Shows a splash screen, then after a five-second timer opens SplashScreen for logged-in users or
 * the registration screen for everyone else. On creation it builds the session and connection
 * helpers and records whether the device is online in a static field. On Lollipop and up it lays
 * the screen out under a transparent status bar. It replaces the layout's logo with the client
 * logo, which the session holds as a Base64 string, when that string decodes to an image.
 */
package icomm.example.formulahr.Splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import icomm.example.formulahr.R;
import icomm.example.formulahr.Register.MainActivity_register;
import icomm.example.formulahr.SplashScreen;
import icomm.example.formulahr.service.ConnectionDetector;
import icomm.example.formulahr.session.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashLoader extends Activity {
    /**
     * Set in each onCreate from ConnectionDetector; being static, it holds the value from the most
     * recently created instance.
     */
    public static Boolean isInternetPresent = false;
    // Connection detector class
    private static ConnectionDetector cd;
    private static SessionManager session;
    ImageView LogoImage;
    /**
     * Milliseconds before the redirect; 5000 gives five seconds.
     */
    long Delay = 5000;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        // On Lollipop and newer the layout extends beneath the status bar, which
        // changeStatusBarColor then makes transparent, so the splash fills the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.splash);
        LogoImage = this.findViewById(R.id.LogoImage);
        changeStatusBarColor();
        // StringToBitMap yields null for a missing, malformed or non-image logo string, and the
        // layout's own image then stays; a good string is decoded twice, once for this test and
        // once to set it.
        if (StringToBitMap(session.getClientLogo()) != null)
            LogoImage.setImageBitmap(StringToBitMap(session.getClientLogo()));

        // Runs once after Delay on the Timer's own background thread, not the UI thread. onDestroy
        // cancels it, so a screen left or recreated before then does not redirect.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // After 5 seconds redirect to another intent

                if (session.isLoggedIn()) {
                    // Logged-in users go to SplashScreen and others to MainActivity_register;
                    // finish takes the splash off the back stack so Back does not return to it.
                    Intent i = new Intent(SplashLoader.this, SplashScreen.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(SplashLoader.this, MainActivity_register.class);
                    startActivity(i);
                    finish();
                }


            }
        }, Delay);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * convert string to bitmap converter
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            // A null or malformed Base64 string throws and is caught below, while bytes that are
            // not an image make decodeByteArray return null; the caller gets null in both cases.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
