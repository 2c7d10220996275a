/*
 * Registration first checks connectivity, then checks the four fields in order and stops at the
 * first empty one. Only then does it copy the texts into the *_str members and start
 * RegisterAsyncCallWS. That task runs in three steps. Before the call it makes sure the session
 * holds a device id. In the background it sends the stored snapshots. Back on the main thread it
 * reads ErrFlag from the SOAP reply, choosing among success, a server-reported error and no reply
 * at all. The progress dialog is shown for the whole call and dismissed before the reply is
 * handled.
 */
package icomm.example.formulahr.Register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import icomm.example.formulahr.R;
import icomm.example.formulahr.custom.AlertBox;
import icomm.example.formulahr.service.ConnectionDetector;
import icomm.example.formulahr.session.SessionManager;
import icomm.example.formulahr.webservice.IcommWebservices;

import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

/**
 * Registers this device for an employee: company id, user name, password and mobile number. On
 * success it keeps the client domain and logo in the session and opens VerificationOTP.
 */
public class MainActivity_register extends AppCompatActivity {
    /**
     * Both statics are rewritten on every tap, so they only ever hold the latest connectivity
     * check. Being static, they are also shared with any other instance of this screen.
     */
    static Boolean isInternetPresent = false;
    private static ConnectionDetector cd;
    ProgressDialog pDialog;
    Button btn_register;
    EditText companyid, username, password, mobilenumber;
    /**
     * These are snapshots taken at tap time. The background task reads them instead of the
     * EditTexts, because views may only be touched on the main thread.
     */
    String companyid_str, username_str, password_str, mobilenumber_str;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        session = new SessionManager(getApplicationContext());
        companyid = findViewById(R.id.companyid);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        mobilenumber = findViewById(R.id.mobilenumber);
        btn_register = findViewById(R.id.btn_register);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new detector on each tap means connectivity is judged when the user presses
                // the button, not when the screen was created.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Checks stop at the first empty field, so only one error shows at a time.
                    if (companyid.getText().toString().equals("")) {
                        companyid.setError("Incomplete Entries For Company ID");
                    } else if (username.getText().toString().equals("")) {
                        username.setError("Incomplete Entries For User Name");
                    } else if (password.getText().toString().equals("")) {
                        password.setError("Incomplete Entries For Password");
                    } else if (mobilenumber.getText().toString().equals("")) {
                        mobilenumber.setError("Incomplete Entries For Mobile Number");
                    } else {
                        // The texts are copied only once all four have passed the empty check, so
                        // the task never starts with an empty field. Text made only of spaces is
                        // not equal to "" and passes.
                        companyid_str = companyid.getText().toString();
                        username_str = username.getText().toString();
                        password_str = password.getText().toString();
                        mobilenumber_str = mobilenumber.getText().toString();
                        // An AsyncTask can be executed only once, so each tap builds a new one.
                        // While it runs, the non-cancelable dialog covers the screen and blocks
                        // further taps.
                        new RegisterAsyncCallWS().execute();
                    }
                } else {
                    new AlertBox().showAlertDialog(MainActivity_register.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });
    }

    /**
     * Sends the entries with the push id, the device's make, model and Android version, and the
     * device's unique id, made once and kept in the session.
     */
    private class RegisterAsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * A null value after the call is treated in onPostExecute as no reply from the server.
         */
        SoapObject registerwebServiceResponse = null;

        @Override
        protected void onPreExecute() {
            // This runs on the main thread before doInBackground, so the id is stored by the time
            // the request reads it. Once stored, later registrations from this device reuse the
            // same UUID.
            if (session.getuuID().equals("")) {
                session.setuuID(UUID.randomUUID().toString());
            }
            pDialog = new ProgressDialog(MainActivity_register.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            registerwebServiceResponse = IcommWebservices.invokeRegisterWS(companyid_str, username_str, password_str, mobilenumber_str,
                    session.getGcmID(), Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, session.getuuID(), "UserRegistration");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the reply is examined, so it goes away on every path,
            // including a null reply.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (registerwebServiceResponse != null) {
                // ErrFlag "0" keeps the domain and logo and starts a fresh OTP countdown. "1"
                // shows the server's ErrMessage.
                if (registerwebServiceResponse.getProperty("ErrFlag").toString().equals("0")) {
                    session.setClientDomain(registerwebServiceResponse.getProperty("ClientDomain").toString());
                    session.setClientLogo(registerwebServiceResponse.getProperty("ClientLogo").toString());
                    session.setTimer(0);
                    startActivity(new Intent(MainActivity_register.this, VerificationOTP.class));
                    // Finishing removes registration from the back stack, so Back from
                    // VerificationOTP does not return to this form.
                    finish();
                } else if (registerwebServiceResponse.getProperty("ErrFlag").toString().equals("1")) {
                    // An ErrFlag other than "0" or "1" matches neither branch: the dialog closes
                    // and nothing else is shown.
                    Toast.makeText(getApplicationContext(), registerwebServiceResponse.getProperty("ErrMessage").toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                // This covers a reply that never arrived; a reply carrying ErrFlag "1" is handled
                // above.
                Toast.makeText(getApplicationContext(), "Could not connect Server! Please try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }
}
