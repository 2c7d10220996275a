/*
 * On creation the saved theme is applied, and the static current_pin decides the path. If it is
 * set, the screen forwards to HomeIcomm at once. Otherwise the entered PIN is checked locally,
 * must be non-empty and exactly five characters long, and only then goes to LoginAsyncCallWS. The
 * task calls MobilePinNumberValidate. On success it sets current_pin and the session's login flag,
 * so the next SplashScreen takes the shortcut. sha256 is a static helper that the rest of the code
 * can call without an instance.
 */
package icomm.example.formulahr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import icomm.example.formulahr.Entity.SetThemeEntity;
import icomm.example.formulahr.custom.AlertBox;
import icomm.example.formulahr.home.HomeIcomm;
import icomm.example.formulahr.service.ConnectionDetector;
import icomm.example.formulahr.session.SessionManager;
import icomm.example.formulahr.webservice.IcommWebservices;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.ksoap2.serialization.SoapObject;

/**
 * PIN login. With a PIN already held (current_pin) it goes straight on to HomeIcomm; else the
 * 5-digit PIN is checked with the server.
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * The PIN held after login; null until then and after unregistering.
     */
    public static String current_pin;
    static Boolean isInternetPresent = false;
    private static ConnectionDetector cd;
    ProgressDialog pDialog;
    Button btn_login;
    EditText login_pin;
    /**
     * This is captured at tap time for the background task, which must not read the EditText
     * itself.
     */
    String pin_str;
    SessionManager session;

    /**
     * The SHA-256 of the text's UTF-8 bytes: the form in which PINs are sent to the server.
     */
    public static byte[] sha256(String text) {
        try {
            // getInstance returns a new digest object on each call, so concurrent callers share no
            // state. The result is always 32 bytes; for example, "11223" gives a 32-byte array.
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected. It is
            // rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetThemeEntity.setTheme(this);
        super.onCreate(savedInstanceState);
        // current_pin is static, so it outlives this activity but only as long as the process. A
        // new process shows the form again. The check comes before setContentView, so no layout is
        // inflated when skipping ahead.
        if (current_pin != null) {
            openHome();
            // Returning here leaves session, login_pin and btn_login unset. That is harmless
            // because openHome has already finished this instance.
            return;
        }
        setContentView(R.layout.splashscreen);
        session = new SessionManager(getApplicationContext());
        login_pin = findViewById(R.id.login_pin);
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (login_pin.getText().toString().equals("")) {
                        login_pin.setError("Incomplete Entries For Pin");
                    } else if (login_pin.getText().length() != 5) {
                        login_pin.setError("PIN Should be 5 Digit");
                    } else {
                        pin_str = login_pin.getText().toString();
                        new LoginAsyncCallWS().execute();
                    }
                } else {
                    new AlertBox().showAlertDialog(SplashScreen.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });
    }

    /**
     * Finishing drops the PIN form from the back stack, so Back from home does not return to it.
     */
    private void openHome() {
        startActivity(new Intent(SplashScreen.this, HomeIcomm.class));
        finish();
    }

    /**
     * Checks the PIN, sent as plain text, with the client domain and GCM id from the session.
     */
    private class LoginAsyncCallWS extends AsyncTask<String, Void, Void> {
        SoapObject loginwebServiceResponse = null;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(SplashScreen.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The domain and GCM id come from the session as registration stored them, so a login
            // only works after registration has filled them in.
            loginwebServiceResponse = IcommWebservices.invokePinCheckingWS(session.getClientDomain(), pin_str, session.getGcmID(), "MobilePinNumberValidate");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (loginwebServiceResponse != null) {
                // ErrFlag "0" holds the PIN and the login, then opens HomeIcomm. "1" shows the
                // server's ErrMessage.
                if (loginwebServiceResponse.getProperty("ErrFlag").toString().equals("0")) {
                    // This is set before openHome so that any SplashScreen created later finds the
                    // PIN and skips the form.
                    current_pin = pin_str;
                    session.setLogin(true);
                    openHome();
                } else if (loginwebServiceResponse.getProperty("ErrFlag").toString().equals("1")) {
                    // The field is cleared so a refused PIN has to be retyped in full.
                    login_pin.setText("");
                    Toast.makeText(getApplicationContext(), loginwebServiceResponse.getProperty("ErrMessage").toString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Could not connect Server! Please try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }
}
