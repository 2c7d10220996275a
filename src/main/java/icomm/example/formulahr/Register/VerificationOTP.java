/*
 * Checks a five-character one-time code for registration and, when the server accepts it, moves on
 * to UpdatePIN. On open it starts the SmsRetriever and registers an SmsVerifyCatcher that fills
 * the field from a caught message. It then either starts a 60-second countdown or, when the
 * session timer flag is set, shows "Resend" with the verify button disabled. Verify and resend
 * each run an AsyncTask that shows the shared pDialog, calls a web service off the main thread and
 * acts on the reply's ErrFlag. The timer flag is set to 1 when the countdown ends and in onStop
 * and onDestroy, so a later visit skips the countdown.
 */
package icomm.example.formulahr.Register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import icomm.example.formulahr.BroadcastReceiver.OnSmsCatchListener;
import icomm.example.formulahr.BroadcastReceiver.SmsVerifyCatcher;
import icomm.example.formulahr.R;
import icomm.example.formulahr.service.ConnectionDetector;
import icomm.example.formulahr.session.SessionManager;
import icomm.example.formulahr.webservice.IcommWebservices;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class VerificationOTP extends AppCompatActivity {
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    private static ConnectionDetector cd;
    private static IcommWebservices icommwebservice;
    private static SessionManager session;
    public static Boolean isInternetPresent = false;
    EditText message;
    Button btn_verify_otp;
    CountDownTimer countDownTimer;
    TextView countdown;
    Dialog dialog;
    ProgressDialog pDialog;
    boolean blink;
    long timeBlinkInMilliseconds;
    long totalTimeCountInMilliseconds;
    private ProgressBar progressBarCircle;
    private SmsVerifyCatcher smsVerifyCatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verify);
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        message = findViewById(R.id.inputOtp);
        countdown = findViewById(R.id.countdown);
        progressBarCircle = findViewById(R.id.progressBarCircle);
        btn_verify_otp = findViewById(R.id.btn_verify_otp);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        // Both click handlers recompute this before any network call, so this value only reflects
        // the moment the screen opened.
        isInternetPresent = cd.isConnectingToInternet();
        // The success and failure listeners attached to this task below have empty bodies; the
        // field is filled through smsVerifyCatcher's callback instead.
        Task<Void> task = client.startSmsRetriever();
        // 1 * (60 * 1000) is 60000 ms, a one-minute window. StartCountdown counts it down, and
        // setProgressBarValues divides it by 1000 to get 60.
        totalTimeCountInMilliseconds = 1 * (60 * 1000);
        timeBlinkInMilliseconds = 30 * 1000;
        // The code taken from a caught SMS goes into the field. It is not sent for verification
        // here; the button still has to be tapped.
        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String sms) {
                message.setText(getVerificationCode(sms));
                Log.d("OTP-page",sms);

            }
        });


        btn_verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or wrong-length entry only sets an error on the field, and connectivity
                // is checked only after the text passes. For example, "1234" gets an error with no
                // network check.
                if (!message.getText().toString().equals("")) {
                    if (message.getText().toString().length() == 5) {
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            VerifyOTP();
                        } else {
                            Toast.makeText(getApplicationContext(), "oops! No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        message.setError("Pin should be of 5 digits");
                    }
                } else {
                    message.setError("Incomplete Entries For OTP");
                }
            }
        });
        // 0 means no countdown has run yet for this session, so the timer starts and verifying is
        // allowed. Any other value means the window lapsed or the screen was left, so the user
        // must resend first.
        if (session.getTimer()==0) {
            StartCountdown();
            btn_verify_otp.setEnabled(true);
            btn_verify_otp.setClickable(true);
        } else {
            btn_verify_otp.setClickable(false);
            btn_verify_otp.setEnabled(false);
            countdown.setText("Resend");
        }

        countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = cd.isConnectingToInternet();
                // Taps do nothing while the label shows a running time such as "00:42". Only the
                // "Resend" label, set at startup or when the countdown finishes, triggers a
                // resend.
                if (countdown.getText().equals("Resend")) {
                    if (isInternetPresent) {
                        ResendOTP();
                    } else {
                        Toast.makeText(getApplicationContext(), "oops! No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void ResendOTP() {
        new OTPresendCallWS().execute();
    }

    private void VerifyOTP() {
        new VerifyOTPCallWS().execute();
    }

    /**
     * On API 23 and above, a permission that is not yet granted is added to the list, and false is
     * returned only when it was added and no rationale would be shown. Below API 23 nothing is
     * added and the result is true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    // The three methods below forward to smsVerifyCatcher to enable auto read from message

    @Override
    protected void onStart() {
        super.onStart();
        smsVerifyCatcher.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
        // Leaving the screen marks the window as used, so onCreate on a later visit shows Resend
        // instead of restarting the countdown.
        session.setTimer(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Unlike the catcher callback, this fills the field and submits at once, without the empty,
     * length or connectivity checks of the verify button.
     */
    public void onrecieveOTP(String OTP) {
        Log.d("OTP_CODE", OTP);
        try {
            message.setText(OTP);
            VerifyOTP();
        } catch (Exception e) {
            Log.d("Exception",e.toString());
        }
    }


    /**
     * Returns "" unless the text contains FHR-OTP in any letter case and has a comma. It then
     * takes the five characters that start 25 places after the first comma; with the comma at
     * index 10, the code is the characters at indexes 35 to 39.
     */
    private String getVerificationCode(String message) {
        String code = "";
        if (isOtpSms(message)) {
            int index = message.indexOf(",");

            if (index != -1) {
                int start = index + 25;
                int length = 5;
                code = message.substring(start, start + length);
                return code;
            }
        }
        return code;
    }

    private boolean isOtpSms(String message) {
        return message.toLowerCase().contains("FHR-OTP".toLowerCase());
    }

    /**
     * Ticks every second for 60 s. secondsLeft is whole seconds left; e.g. 45000 ms gives 45, shown
     * as "00:45", and the circle's progress becomes 45.
     */
    public void StartCountdown() {
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                countdown.setText(String.format("%02d", secondsLeft / 60) + ":"
                        + String.format("%02d", secondsLeft % 60));
                progressBarCircle.setProgress((int) secondsLeft);
            }

            // When time runs out, the verify button stops taking clicks and the circle is reset to
            // full (60 of 60). The label becomes a tappable Resend, and the session flag records
            // that the window lapsed.
            public void onFinish() {
                countdown.setVisibility(View.VISIBLE);
                btn_verify_otp.setClickable(false);
                setProgressBarValues();
                countdown.setClickable(true);
                countdown.setText("Resend");
                session.setTimer(1);
            }
        }.start();

    }

    private class VerifyOTPCallWS extends AsyncTask<String, Void, Void> {
        /**
         * Read when the task is built on the main thread, so the background call sends the text as
         * it was at the tap and never touches the view from the worker thread.
         */
        String OTP = message.getText().toString();
        SoapObject webServiceResponse = null;

        @Override
        protected Void doInBackground(String... params) {
            // Sends the code with the session's client domain and GCM id; the last argument names
            // the service operation.
            webServiceResponse = icommwebservice.invokeOTPCheckingWS(session.getClientDomain(), OTP, session.getGcmID(), "OTPNumberValidate");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (webServiceResponse != null) {
                try {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // ErrFlag "0" stops the session waiting for an SMS and replaces this screen
                    // with UpdatePIN. "1" clears the field and shows the server's ErrMessage. Any
                    // other value only dismisses the spinner.
                    if (webServiceResponse.getProperty("ErrFlag").toString().equals("0")) {
                        session.setIsWaitingForSms(false);
                        Intent intent = new Intent(VerificationOTP.this, UpdatePIN.class);
                        // finish() only schedules the close, so the following startActivity still
                        // runs, and this screen leaves the back stack.
                        finish();
                        startActivity(intent);
                    } else if (webServiceResponse.getProperty("ErrFlag").toString().equals("1")) {
                        message.setText("");
                        Toast.makeText(getApplicationContext(), webServiceResponse.getProperty("ErrMessage").toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            } else {
                // A null reply means no response came back, so pDialog is null-checked before
                // dismissal and the user is asked to try later.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Could not connect to the server please try again later.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(VerificationOTP.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the activity is destroyed. The flag is then set to 1
        // whatever state the countdown was in.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        session.setTimer(1);
    }

    private void setProgressBarValues() {
        // The cast applies before the division: 60000 stays 60000 as an int and then becomes 60,
        // so the circle shows a full 60 of 60.
        progressBarCircle.setMax((int) totalTimeCountInMilliseconds / 1000);
        progressBarCircle.setProgress((int) totalTimeCountInMilliseconds / 1000);
    }

    private class OTPresendCallWS extends
            AsyncTask<String, Void, String> {
        SoapObject webServiceResponse = null;

        @Override
        protected String doInBackground(String... params) {
            // Only the client domain and GCM id are sent; no code goes with a resend.
            webServiceResponse = icommwebservice.invokeOTPResendWS(session.getClientDomain(), session.getGcmID(), "ResendOTP");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (webServiceResponse != null) {
                try {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // ErrFlag "0" starts a fresh 60-second countdown and enables the verify button
                    // again. "1" shows the server's ErrMessage, and the Resend label stays.
                    if (webServiceResponse.getProperty("ErrFlag").toString().equals("0")) {
                        StartCountdown();
                        btn_verify_otp.setClickable(true);
                        btn_verify_otp.setEnabled(true);
                    } else if (webServiceResponse.getProperty("ErrFlag").toString().equals("1")) {
                        Toast.makeText(getApplicationContext(), webServiceResponse.getProperty("ErrMessage").toString(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                }
            } else {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Could not connect to the server please try again later.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Each task stores a new dialog in the shared pDialog field, replacing the reference
            // left by any earlier task.
            pDialog = new ProgressDialog(VerificationOTP.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

}
