package icomm.example.formulahr.BroadcastReceiver;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Hands the body of each incoming SMS to the listener while the activity is started. The
 * activity forwards its onStart, onStop and onRequestPermissionsResult here.
 */
public class SmsVerifyCatcher {
    private static final int PERMISSION_REQUEST_CODE = 12;
    private final Activity activity;
    private final OnSmsCatchListener<String> onSmsCatchListener;
    private BroadcastReceiver smsReceiver;

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> onSmsCatchListener) {
        this.activity = activity;
        this.onSmsCatchListener = onSmsCatchListener;
    }

    /**
     * Registers the receiver when RECEIVE_SMS is granted, and else asks for it.
     */
    public void onStart() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            registerReceiver();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST_CODE);
        }
    }

    public void onStop() {
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            registerReceiver();
        }
    }

    private void registerReceiver() {
        if (smsReceiver != null) {
            return;
        }
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A long SMS arrives in several parts; they are joined into one body.
                StringBuilder body = new StringBuilder();
                for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                    body.append(part.getMessageBody());
                }
                onSmsCatchListener.onSmsCatch(body.toString());
            }
        };
        activity.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }
}
