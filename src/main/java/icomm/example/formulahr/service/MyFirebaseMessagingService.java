/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. onMessageReceived queues a one-off
 * MyWorker job whenever the push has a data payload. When the push has a notification payload,
 * body and title come from it, while param1 and imageurl come from the data map. The notification
 * is posted only if the session has notifications on and a user is logged in. sendNotification
 * downloads the optional image, creates the channel on Android 8 and later, picks the tap target
 * by login state, and shows a big-text or big-picture notification. onNewToken stores each new
 * token in the session.
 */
package icomm.example.formulahr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import icomm.example.formulahr.BroadcastReceiver.MyWorker;
import icomm.example.formulahr.R;
import icomm.example.formulahr.Register.MainActivity_register;
import icomm.example.formulahr.home.HomeIcomm;
import icomm.example.formulahr.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Firebase calls onMessageReceived on a background thread, so the blocking image download in
 * sendNotification does not stall the UI.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final int NOTIFICATION_ID = 1;
    /**
     * This channel id differs from the GCM service's, so the two services post to separate
     * channels.
     */
    public static final String CHANNEL_ONE_ID = "icomm.example.formulahr";
    public static final String CHANNEL_ONE_NAME = "formulaHR";

    private static final String TAG = "MyFirebaseMsgService";
    private Intent notificationIntent;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Set at the start of each onMessageReceived and read again by sendNotification, which must
     * therefore run only after it is set.
     */
    SessionManager session;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        session = new SessionManager(getApplicationContext());
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The job is queued regardless of the notify and login flags.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String msg = remoteMessage.getNotification().getBody();
            String mesagetitle = remoteMessage.getNotification().getTitle();
            // These keys come from the data map, not the notification payload; Map.get gives null
            // when a key is absent.
            String param1 = remoteMessage.getData().get("param1");
            String imageurl = remoteMessage.getData().get("imageurl");

            // Both flags must hold; otherwise the notification payload is dropped, though any
            // data-payload job has already been queued.
            if (session.isNotify() && session.isLoggedIn()) {
                sendNotification(msg, mesagetitle, param1, imageurl);
            }

        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");


        // Each refreshed token overwrites the one stored earlier.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // Every call to the server sends this token as the RegistrationId.
        new SessionManager(getApplicationContext()).setGcmID(token);
    }

    /**
     * Schedule a job using WorkManager.
     */
    private void scheduleJob() {
        // A one-time request with no constraints, so every data push enqueues a new, independent
        // MyWorker run.
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance(this).beginWith(myWorkRequest).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */

    private void sendNotification(String messageBody, String messagetitle, String param, String imgurl) {
        Bitmap bitmap = null;
        // A bad URL, an I/O error or undecodable data leaves bitmap null, which selects the
        // big-text style below.
        if (imgurl != null) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(imgurl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream input = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                // Disconnecting in finally releases the connection whether or not the decode
                // succeeded.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // On Android 8 and later the channel must exist before posting, or a notification built
        // with CHANNEL_ONE_ID is not shown.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Uses the session field set in onMessageReceived: logged-in users open HomeIcomm, others
        // the registration screen.
        if (session.isLoggedIn()) {
            notificationIntent = new Intent(this, HomeIcomm.class);
        } else {
            notificationIntent = new Intent(this, MainActivity_register.class);
        }


        // The service has no task of its own, so NEW_TASK is required. CLEAR_TASK leaves the
        // target as the only activity in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("alert_message", messageBody);
        notificationIntent.putExtra("title", messagetitle);
        notificationIntent.putExtra("FromNotification", "true");
        notificationIntent.putExtra("param1", param);
        // Intent matching compares data but not extras. Using the intent's own URI as its data
        // keeps pushes with different extras from reusing one PendingIntent.
        notificationIntent.setData(Uri.parse(notificationIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // param becomes the request code. When it is missing or not a decimal integer, 0 is used.
        int requestCode;
        try {
            // For example, "7" yields 7, while "x", "7.5" or null throw and yield 0.
            requestCode = Integer.parseInt(param);
        } catch (NumberFormatException e) {
            requestCode = 0;
        }
        // With no update flag, a matching existing PendingIntent is returned unchanged. The unique
        // data URI above makes a match happen only for an identical push.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);


        // The default notification sound is set explicitly in addition to DEFAULT_ALL.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // Without an image, the body is shown as expandable big text. With one, the picture fills
        // the expanded view and the body becomes its summary line.
        if (bitmap == null) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)

                    .setDefaults(Notification.DEFAULT_ALL)

                    .setSmallIcon(getApplicationInfo().icon)

                    .setLargeIcon(bm)

                    .setPriority(Notification.PRIORITY_DEFAULT)

                    .setWhen(System.currentTimeMillis())

                    .setContentTitle(messagetitle)

                    .setTicker(messagetitle)

                    .setContentIntent(pendingIntent)

                    .setAutoCancel(true)

                    .setSound(defaultSoundUri)

                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        } else {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)

                    .setDefaults(Notification.DEFAULT_ALL)

                    .setSmallIcon(getApplicationInfo().icon)

                    .setLargeIcon(bm)

                    .setPriority(Notification.PRIORITY_DEFAULT)

                    .setWhen(System.currentTimeMillis())

                    .setContentTitle(messagetitle)

                    .setTicker(messagetitle)

                    .setContentIntent(pendingIntent)

                    .setAutoCancel(true)

                    .setSound(defaultSoundUri)

                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(messageBody));
        }
        // Every notification uses id 1, so each new push replaces the previous one instead of
        // stacking.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    }

}
