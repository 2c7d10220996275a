/*
 * Lets the user set a new five-character PIN and send it to the server; VerificationOTP opens this
 * screen after a code is accepted. A tap on the button checks connectivity, then validates both
 * fields in order, and only when they match shows a reminder dialog whose OK button starts
 * UpdatepinAsyncCallWS. That task shows a spinner and calls the update web service off the main
 * thread with values derived from both PIN strings. On an ErrFlag of "0" it records the update in
 * SessionManager and returns to SplashScreen. Both fields mask input with asterisks through
 * MyPasswordTransformationMethod.
 */
package icomm.example.formulahr.Register;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import icomm.example.formulahr.R;
import icomm.example.formulahr.SplashScreen;
import icomm.example.formulahr.custom.AlertBox;
import icomm.example.formulahr.service.ConnectionDetector;
import icomm.example.formulahr.session.SessionManager;
import icomm.example.formulahr.webservice.IcommWebservices;

import org.ksoap2.serialization.SoapObject;

public class UpdatePIN extends AppCompatActivity {
    static Boolean isInternetPresent = false;
    private static ConnectionDetector cd;
    ProgressDialog pDialog;
    Button btn_updatepin;
    /**
     * Copied from the fields only after validation passes and read later by the background task,
     * so together with newpin_str they hold the last validated pair.
     */
    String confirmpin_str;
    String newpin_str;
    SessionManager session;
    EditText update_confirmpin;
    EditText update_newpin;
    //webservices
    private static IcommWebservices Webservices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepin);
        session = new SessionManager(getApplicationContext());
        update_newpin = findViewById(R.id.update_newpin);
        update_confirmpin = findViewById(R.id.update_confirmpin);
        btn_updatepin = findViewById(R.id.btn_updatepin);

        // Each field gets its own instance, so typed characters display as asterisks rather than
        // the platform's default mask.
        update_newpin.setTransformationMethod(new MyPasswordTransformationMethod());
        update_confirmpin.setTransformationMethod(new MyPasswordTransformationMethod());

        btn_updatepin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is rechecked on every tap, so a connection lost after the screen
                // opened is caught before validation.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Checks stop at the first failure: empty new PIN, new PIN not 5 characters,
                    // empty confirm, confirm not 5, then mismatch. Length counts characters, so
                    // "1234" sets an error while "12345" moves on to the next check.
                    if (update_newpin.getText().toString().equals("")) {
                        update_newpin.setError("Incomplete Entries For New Pin");
                    } else if (update_newpin.getText().length() != 5) {
                        update_newpin.setError("PIN Should be 5 Digit");
                    }else if(update_confirmpin.getText().toString().equals("")){
                        update_confirmpin.setError("Incomplete Entries For Confirm Pin");
                    }else if(update_confirmpin.getText().length()!=5){
                        update_confirmpin.setError("PIN Should be 5 Digit");
                    }else if (!update_confirmpin.getText().toString().equals(update_newpin.getText().toString())) {
                        // On a mismatch both fields are cleared, so the user re-enters the pair
                        // from scratch.
                        Toast.makeText(getApplicationContext(), "PIN is mismatched", Toast.LENGTH_SHORT).show();
                        update_newpin.setText("");
                        update_confirmpin.setText("");
                    } else {
                        newpin_str = update_newpin.getText().toString();
                        confirmpin_str = update_confirmpin.getText().toString();
                        // Nothing is sent yet; the request starts only when the dialog's OK button
                        // is pressed.
                        showDialog("Remember PIN", "Please remember to keep your pin for future use.");
                    }
                }else {
                    new AlertBox().showAlertDialog(UpdatePIN.this, "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });
    }

    private void showDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task instance is created for each press, because an AsyncTask can be
                // executed only once.
                new UpdatepinAsyncCallWS().execute();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * The server reply is stored in updatepinwebServiceResponse by doInBackground and read by
     * onPostExecute on the main thread. onPreExecute creates the shared pDialog that every result
     * branch dismisses.
     */
    private class UpdatepinAsyncCallWS extends
            AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Both PINs pass through SplashScreen.sha256 before the call, so the typed strings are
            // not placed in the request as they are. The last argument names the service
            // operation.
            updatepinwebServiceResponse = Webservices.invokeUpdatePINWS(session.getClientDomain(), session.getGcmID(), SplashScreen.sha256(newpin_str), SplashScreen.sha256(confirmpin_str),"MobileRegistrationPinUpdate");
            System.out.println(updatepinwebServiceResponse);
            return null;
        }
        SoapObject updatepinwebServiceResponse = null;
        @Override
        protected void onPostExecute(Void result) {
            if (updatepinwebServiceResponse != null) {
                try {
                    // ErrFlag "0" marks success, and "1" shows the server's ErrMessage and keeps
                    // the user on this screen. Any other value only dismisses the spinner.
                    if (updatepinwebServiceResponse.getProperty("ErrFlag").toString().equals("0")) {
                        session.setUpdatePin(true);
                        // The splash screen is started and this activity finished, so Back does
                        // not return to the PIN form.
                        startActivity(new Intent(UpdatePIN.this,SplashScreen.class));
                        finish();
                    } else if (updatepinwebServiceResponse.getProperty("ErrFlag").toString().equals("1")) {
                        Toast.makeText(getApplicationContext(), updatepinwebServiceResponse.getProperty("ErrMessage").toString(), Toast.LENGTH_SHORT).show();
                    }
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                } catch (Exception ex) {
                    // An exception while reading the reply only dismisses the spinner; no message
                    // is shown.
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            } else {
                // A null reply means no response came back, so the user is told the server could
                // not be reached.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Could not connect Server! Please try again Later", Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(UpdatePIN.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("please wait...");
            // Not cancelable, so the user cannot dismiss the spinner while the request is running.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    public class MyPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the real text. length and subSequence come from the source, so editing and cursor
         * positions stay correct, while charAt gives '*' for every index; for "12345" the view
         * draws five asterisks.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }
            public char charAt(int index) {
                return '*'; // This is the important part
            }
            public int length() {
                return mSource.length(); // Return default
            }
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
