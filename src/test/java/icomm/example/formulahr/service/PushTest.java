/*
 * Tests push handling in two ways. FCM messages are delivered straight to
 * MyFirebaseMessagingService.onMessageReceived. GCM broadcasts are expected to start
 * GCMIntentService, whose onHandleIntent the test then runs by hand. Shown notifications are read
 * back by id from the shadow NotificationManager. WorkManager is brought up through
 * androidx-startup before each test and its delegate is cleared after each one, so the
 * data-message test can observe MyWorker's state.
 */
package icomm.example.formulahr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.RemoteMessage;

import icomm.example.formulahr.BroadcastReceiver.MyWorker;
import icomm.example.formulahr.FormulaHRTest;
import icomm.example.formulahr.home.HomeIcomm;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends FormulaHRTest {
    private NotificationManager notifications;

    @Before
    public void startWorkManager() {
        // Set before the provider is set up, so the startup provider runs with the app's package
        // as its process name.
        app.getApplicationInfo().processName = app.getPackageName();
        // Setting up the provider runs its initializers, which start WorkManager, so
        // WorkManager.getInstance can be used later.
        Robolectric.setupContentProvider(InitializationProvider.class, "icomm.example.formulahr.androidx-startup");
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void resetWorkManager() {
        // WorkManagerImpl keeps a static instance. Clearing it lets the next test's startup create
        // a fresh one.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * Builds a RemoteMessage from a Bundle. With gcm.n.e set to 1 plus a title and body, it is a
     * notification message; without them it carries data only. param1 is left out when null.
     */
    private static void receiveFcm(boolean notification, String param1) {
        Bundle bundle = new Bundle();
        if (notification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Leave approved");
            bundle.putString("gcm.n.body", "Your leave on Friday is approved");
        }
        if (param1 != null) {
            bundle.putString("param1", param1);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void anFcmNotificationIsShownOnlyWhenLoggedInAndEnabled() {
        receiveFcm(true, "7");
        // Before setLogin(true), nothing is shown.
        assertEquals(0, notifications.getActiveNotifications().length);

        session.setLogin(true);
        session.setNotify(false);
        receiveFcm(true, "7");
        assertEquals(0, notifications.getActiveNotifications().length);

        session.setNotify(true);
        receiveFcm(true, "7");
        Notification shown = shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Leave approved", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeIcomm.class.getName(), opens.getComponent().getClassName());
        assertEquals("Your leave on Friday is approved", opens.getStringExtra("alert_message"));
        assertEquals("true", opens.getStringExtra("FromNotification"));

        notifications.cancelAll();
        // With no param1 a notification is still shown, so param1 is not required.
        receiveFcm(true, null);
        assertEquals(1, notifications.getActiveNotifications().length);
    }

    @Test
    public void aDataMessageRunsMyWorker() throws Exception {
        receiveFcm(false, "7");
        WorkManager work = WorkManager.getInstance(app);
        // Polls WorkManager for exactly one MyWorker-tagged job that has succeeded. A failed
        // lookup is rethrown as an unchecked AssertionError, which ends the wait.
        waitFor(() -> {
            try {
                List<WorkInfo> infos = work.getWorkInfosByTag(MyWorker.class.getName()).get();
                return infos.size() == 1 && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Sends the GCM RECEIVE broadcast and idles so the receiver runs. It then takes the service
     * intent that was started and calls GCMIntentService.onHandleIntent directly, because
     * Robolectric only records started services and does not run them. Returns the notification
     * posted under id.
     */
    private Notification receiveGcm(String type, String param1, int id) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Payroll closes today")
                .putExtra("title", "Payroll")
                .putExtra("param1", param1);
        // Without message_type the intent counts as an ordinary message.
        if (type != null) {
            message.putExtra("message_type", type);
        }
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void aGcmBroadcastReachesGcmIntentServiceWhichShowsIt() {
        session.setLogin(true);
        // The notification is looked up under 42, the same value that was sent as param1.
        Notification shown = receiveGcm(null, "42", 42);
        assertEquals("Payroll closes today", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeIcomm.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aGcmSendErrorIsShownWithItsPrefixEvenLoggedOut() {
        // A send_error message is shown even when logged out, with its text prefixed.
        Notification shown = receiveGcm("send_error", "42", 42);
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("Send error: Payroll closes today"));

        // A deleted_messages intent with no param1 is looked up under
        // GCMIntentService.NOTIFICATION_ID.
        shown = receiveGcm("deleted_messages", null, GCMIntentService.NOTIFICATION_ID);
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("Deleted messages on server: "));
    }
}
