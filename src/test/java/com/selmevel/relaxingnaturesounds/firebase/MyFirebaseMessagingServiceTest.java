/*
 * Delivers broadcasts shaped like Firebase messages to the app and checks what the messaging
 * service does with them. A notification message becomes one posted notification that opens
 * MainActivity. A wrapped new-token intent adds a subscription entry for the topic to the queue
 * read through SettingFragmentTest.topicQueue. A message carrying only data posts nothing. The
 * deliver helper sends the broadcast, starts by hand the service the receiver asked for, waits for
 * that service to stop itself and returns every notification posted so far. Each test starts from
 * freshInstall and ends with cleanUp.
 */
package com.selmevel.relaxingnaturesounds.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Messages are sent from "/topics/" plus this name, and the expected queue entry is built from
     * the same name.
     */
    private static final String TOPIC = "com.selmevel.relaxwatersounds";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SettingFragmentTest.freshInstall();
    }

    /**
     * As Play services delivers a message: a broadcast to the FCM receiver of the manifest, which
     * hands it to the app's messaging service; the system then starts that service.
     */
    private List<Notification> deliver(Intent message) {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(message.setPackage(app.getPackageName()).addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        Device.settle(50);
        // The receiver only requests the start; Robolectric records that intent rather than
        // running the service, so the test builds the service from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), start.getComponent().getClassName());
        // Start id 1 is passed here, and the wait below ends once the service's stopSelf result id
        // equals 1, or after ten seconds of wall time.
        ShadowService service = shadowOf(Robolectric.buildService(MyFirebaseMessagingService.class, start).create().startCommand(0, 1).get());
        // The service handles the message on its own thread and stops itself when done.
        for (long end = System.currentTimeMillis() + 10000; service.getStopSelfResultId() != 1 && System.currentTimeMillis() < end; )
            Device.settle(50);
        // The list holds all notifications posted so far, including those from earlier deliveries
        // in the same test.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent message() {
        // Each test adds its own extras to this base message, which carries only the receive
        // action and the topic sender.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/" + TOPIC);
    }

    @After
    public void tearDown() {
        SettingFragmentTest.cleanUp();
    }

    @Test
    public void pushMessageIsShownAndNewTokenSubscribes() {
        // Only the body is sent; the title checked below is not in the message, so the service
        // supplies it.
        List<Notification> shown = deliver(message().putExtra("gcm.n.e", "1").putExtra("gcm.notification.body", "Fresh rain sounds"));
        assertEquals(1, shown.size());
        assertEquals("Fresh rain sounds", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Relaxing Sounds", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The tap intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The new token should add exactly one subscription entry for the topic after whatever
        // entries the queue already holds.
        String queue = SettingFragmentTest.topicQueue() + ",S!" + TOPIC;
        // The token event reaches the service wrapped inside an ordinary message under the
        // wrapped_intent extra.
        deliver(message().putExtra("wrapped_intent",
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2").addFlags(Intent.FLAG_RECEIVER_FOREGROUND)));
        assertEquals(queue, SettingFragmentTest.topicQueue(queue));
    }

    @Test
    public void dataMessageWithoutNotificationShowsNothing() {
        // The sound extra is plain data with no notification fields, so nothing is posted.
        assertEquals(0, deliver(message().putExtra("sound", "rain")).size());
    }
}
