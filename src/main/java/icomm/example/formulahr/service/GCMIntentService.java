/*
 * Turns an incoming GCM push into a status-bar notification; the intent's extras carry message,
 * title, param1 and imageurl. onHandleIntent reads the extras and branches on the message type.
 * Send-error and deleted types get a prefixed text and are posted at once, while ordinary messages
 * are posted only when the session has notifications on and a user logged in. sendNotification
 * downloads the optional image, creates the channel on Android 8 and later, and builds a tap
 * intent that opens the home screen or registration depending on login. It then posts the
 * notification and also promotes the service to the foreground with it.
 */
package icomm.example.formulahr.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import icomm.example.formulahr.R;
import icomm.example.formulahr.Register.MainActivity_register;
import icomm.example.formulahr.home.HomeIcomm;
import icomm.example.formulahr.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onHandleIntent runs on the IntentService worker thread, so the blocking image download in
 * sendNotification stays off the main thread.
 */
public class GCMIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    /**
     * Used both to create the channel and to build each notification; on Android 8 and later the
     * two must match for the notification to be shown.
     */
    public static final String CHANNEL_ONE_ID = "icomm.example.formulahr.Register";
    public static final String CHANNEL_ONE_NAME = "Channel One";

    private static final String TAG = "GcmIntentService";
    private Intent notificationIntent;
    /**
     * Reassigned in every sendNotification call before it is used.
     */
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;
    private Context mContext;

    /**
     * Rebuilt at the start of every onHandleIntent call.
     */
    SessionManager session;

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        session = new SessionManager(getApplicationContext());
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            Log.i(TAG, "Received: " + extras.toString());

            try {

                JSONObject json = new JSONObject().put("event", "message");
                json.put("message", extras.getString("message"));
                json.put("title", extras.getString("title"));
                json.put("param1", extras.getString("param1"));
                json.put("imageurl", extras.getString("imageurl"));
                // Bundle.getString returns null for a key the push did not send, so any of these
                // four may be null.
                String msg = intent.getExtras().getString("message");
                String mesagetitle = intent.getExtras().getString("title");
                String param1 = intent.getExtras().getString("param1");
                String imageurl = intent.getExtras().getString("imageurl");

                Log.i(TAG, "Received message: " + msg + ">" + mesagetitle + ">" + param1 + "ImageURL" + imageurl);
                // The error and deleted branches ignore the session's notify and login flags; only
                // ordinary messages check them. Any other type, including a null type, posts
                // nothing.
                if (GoogleCloudMessaging.
                        MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    sendNotification("Send error: " + msg, mesagetitle, param1, imageurl);
                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_DELETED.equals(messageType)) {
                    sendNotification("Deleted messages on server: " + msg, mesagetitle, param1, imageurl);

                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                    Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                    // Both flags must hold: a logged-in user who switched notifications off gets
                    // nothing.
                    if (session.isNotify() && session.isLoggedIn()) {
                        sendNotification(msg, mesagetitle, param1, imageurl);
                    }
                }
            } catch (JSONException e) {
                // A JSONException from the put calls ends handling without any notification.
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds and posts one notification. msg and imageurl may be null, and param1 may be null or
     * non-numeric.
     */
    private void sendNotification(String msg, String title, String param1, String imageurl) {

        Bitmap bitmap_image = null;
        System.out.println("ImageURL:" + imageurl);
        // A bad URL or an I/O error is only logged, and bitmap_image stays null. decodeStream also
        // returns null for data it cannot decode. In both cases the plain big-text style is used
        // below.
        if (imageurl != null) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(imageurl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream input = conn.getInputStream();
                bitmap_image = BitmapFactory.decodeStream(input);
                System.out.println("BitmapURL:" + bitmap_image);
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                // Disconnecting in finally releases the connection whether or not the download and
                // decode succeeded.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Creating a channel whose id already exists does not reset its settings, so doing it on
        // every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelOne = new NotificationChannel(
                    CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager = getSystemService(NotificationManager.class);

            mNotificationManager.createNotificationChannel(channelOne);
        } else {
            mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }

        getAppName(this);
        mContext = getApplicationContext();
        // Reads login state through its own SessionManager: logged-in users land on HomeIcomm,
        // others on registration.
        SessionManager session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            notificationIntent = new Intent(this, HomeIcomm.class);
        } else {
            notificationIntent = new Intent(this, MainActivity_register.class);
        }

        // A Service has no task of its own, so NEW_TASK is needed. CLEAR_TASK makes the target the
        // only activity in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("alert_message", msg);
        System.out.println("Serve MSG:" + msg);
        notificationIntent.putExtra("title", title);
        System.out.println("Serve TITLE:" + title);
        notificationIntent.putExtra("FromNotification", "true");
        notificationIntent.putExtra("param1", param1);
        System.out.println("Serve PARAM:" + param1);
        // Intent matching compares data but not extras. Using the intent's own URI as its data
        // makes pushes with different extras get separate PendingIntents instead of sharing one.
        notificationIntent.setData(Uri.parse(notificationIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = null;
        // param1 serves as the request code here and as the notification id below. When it is
        // missing or not a decimal integer, NOTIFICATION_ID is used instead.
        int notificationId;
        try {
            // For example, "42" yields 42, while "abc", "4.2" or null throw and yield 1.
            notificationId = Integer.parseInt(param1);
        } catch (NumberFormatException e) {
            notificationId = NOTIFICATION_ID;
        }
        // From Android 12 on, a PendingIntent must say whether it is mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_ONE_SHOT lets the PendingIntent fire only once. Below Android 12,
            // FLAG_UPDATE_CURRENT instead replaces the extras of a matching pending intent.
            pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The launcher icon is decoded for the large icon in both branches.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder mBuilder = null;

        // With no image, the message is shown as expandable big text. With an image, the
        // downloaded picture fills the expanded view instead.
        if (bitmap_image == null) {

            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)

                    .setDefaults(Notification.DEFAULT_ALL)

                    .setSmallIcon(getApplicationInfo().icon)

                    .setLargeIcon(bm)

                    .setPriority(Notification.PRIORITY_DEFAULT)

                    .setWhen(System.currentTimeMillis())

                    .setContentTitle(title)

                    .setTicker(title)

                    .setContentIntent(pendingIntent)

                    .setAutoCancel(true)

                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        } else {
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)

                    .setDefaults(Notification.DEFAULT_ALL)

                    .setSmallIcon(getApplicationInfo().icon)

                    .setLargeIcon(bm)

                    .setPriority(Notification.PRIORITY_DEFAULT)

                    .setWhen(System.currentTimeMillis())

                    .setContentTitle(title)

                    .setTicker(title)

                    .setContentIntent(pendingIntent)

                    .setAutoCancel(true)

                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap_image))
            ;

        }

        // The content text is the collapsed line. A null msg gets placeholder text so that line is
        // never blank.
        if (msg != null) {
            mBuilder.setContentText(msg);
        } else {
            mBuilder.setContentText("<missing message content>");
        }

        Notification notification = mBuilder.build();

        // Posted under the parsed id, so pushes with different numeric param1 values stack, while
        // a repeated id replaces the earlier entry.
        mNotificationManager.notify(notificationId, notification);

        // startForeground also posts this notification under NOTIFICATION_ID; when notificationId
        // is 1 too, both calls target the same entry.
        startForeground(NOTIFICATION_ID, notification);


    }

    private static String getAppName(Context context) {
        // getApplicationLabel returns a CharSequence, which is cast to String here.
        return (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
    }
}
