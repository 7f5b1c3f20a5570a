/*
 * Robolectric tests for the Settings screen reached through the main drawer. Each settings row is
 * checked by the Intent its tap starts, and two of those intents are built into real activities.
 * The default-start-screen choice is checked to survive into the next launch. The notification
 * switch is checked against the messaging client's queued topic operations. Every test starts from
 * freshInstall and ends with cleanUp. Each test opens Settings with drawer(activity, 4) before
 * looking up any settings view.
 */
package com.selmevel.relaxingnaturesounds.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.credits.CreditsActivity;
import com.selmevel.relaxingnaturesounds.ui.feedback.FeedbackActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.browser.BrowserActivity;
import com.selmevel.relaxingnaturesounds.utils.HesitateInterpolator;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Serves as the provider authority prefix, the store listing id and the messaging topic name,
     * so the rate, notification and provider setup all depend on this one value.
     */
    private static final String TOPIC = "com.selmevel.relaxwatersounds";

    /** The device's part at process start: manifest providers (FirebaseInitProvider) are created; the app's prefs start empty. */
    public static void freshInstall() {
        // Creating the init provider under this authority initialises FirebaseApp, which
        // topicQueue needs before it can call FirebaseApp.getInstance().
        Robolectric.setupContentProvider(FirebaseInitProvider.class, TOPIC + ".firebaseinitprovider");
        // commit writes synchronously, unlike apply, so the next launch already reads empty prefs.
        MyPrefs.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences().edit().clear().commit();
    }

    /** Leaves no purchase, choice or paid store behind for the tests that follow in this JVM. */
    public static void cleanUp() {
        Device.settle(0);
        TestStore.unpaid();
        MyPrefs.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences().edit().clear().commit();
    }

    /** Taps a row of the navigation drawer (0 Home, 1 Downloads, 2 Marketplace, 3 Favorite, 4 Settings, 5 in-app). */
    public static void drawer(MainActivity activity, int row) {
        // A ListView creates its row views only during layout, so without this pass getChildAt
        // would return null.
        Device.layout(activity);
        View item = ((ListView) activity.findViewById(R.id.list_menu_home)).getChildAt(row);
        // Rows below 5 are clicked through linear_nav_item and row 5 through the in-app frame:
        // drawer(a, 4) clicks linear_nav_item of the fifth child, while drawer(a, 5) clicks
        // frame_nav_item_inapp of the sixth.
        item.findViewById(row < 5 ? R.id.linear_nav_item : R.id.frame_nav_item_inapp).performClick();
        Device.settle(100);
        // A second layout lets the newly shown screen measure its views before callers look them
        // up or click them.
        Device.layout(activity);
    }

    /**
     * Reads the home title text, which the tests use to tell which screen a drawer tap or a launch
     * opened.
     */
    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textView_home_title)).getText().toString();
    }

    /**
     * Returns the next Intent the activity started, or null if none was started. Each call
     * consumes one entry from the shadow's started-activity queue, so taps must be asserted in the
     * order they are made.
     */
    public static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.settle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The FCM client's pending topic operations (",S!topic" subscribe, ",U!topic" unsubscribe), kept
     * while its server is unreachable. Read back from its file: the client keeps its own preferences
     * object, which outlives the test that created it.
     */
    public static String topicQueue() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_MULTI_PROCESS).getString("topic_operation_queue", "");
    }

    /** The queue once it equals `expected` (the client queues on its own thread), or as it is after 5 s. */
    public static String topicQueue(String expected) {
        // Polls every 50 ms until the stored queue equals expected or 5000 ms have passed; on
        // timeout the real value is returned so the caller's assertEquals reports it.
        for (long end = System.currentTimeMillis() + 5000; !topicQueue().equals(expected) && System.currentTimeMillis() < end; )
            Device.settle(50);
        return topicQueue();
    }

    @Before
    public void setUp() {
        freshInstall();
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        MainActivity activity = Device.launch().get();
        drawer(activity, 4);
        assertEquals("Settings", title(activity));

        // The rate row must open a view intent whose data is the store listing built from TOPIC.
        Intent rate = tap(activity, R.id.linear_settings_rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + TOPIC, rate.getDataString());
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", tap(activity, R.id.linear_settings_aboutus).getDataString());
        Intent mail = tap(activity, R.id.linear_settings_support);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(FeedbackActivity.class.getName(), tap(activity, R.id.linear_settings_feedback).getComponent().getClassName());
        Intent privacy = tap(activity, R.id.linear_settings_privacy);
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Privacy Policy", privacy.getStringExtra("Title"));
        assertEquals("https://drive.google.com/open?id=DOCUMENT_ID", privacy.getStringExtra("url"));

        // The terms intent is fed to a real BrowserActivity, so the test checks what the browser
        // does with its extras: the title text and the URL its WebView loaded.
        Intent terms = tap(activity, R.id.linear_settings_terms);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, terms).setup().get();
        assertEquals("Terms & Conditions", ((TextView) browser.findViewById(R.id.text_browser_title)).getText().toString());
        assertEquals("https://legal.example/terms.html", shadowOf((WebView) browser.findViewById(R.id.webView_browser)).getLastLoadedUrl());
        ((ViewGroup) browser.findViewById(R.id.text_browser_title).getParent()).getChildAt(0).performClick();
        assertTrue(browser.isFinishing());

        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, tap(activity, R.id.linear_settings_credits)).setup().get();
        // The credits container scrolls by an animation that repeats forever through the
        // hesitating interpolator.
        Animation scroll = credits.findViewById(R.id.linearLayout_credits_container).getAnimation();
        assertTrue(scroll.getInterpolator() instanceof HesitateInterpolator);
        assertEquals(Animation.INFINITE, scroll.getRepeatCount());
        credits.findViewById(R.id.imageView_credits_back).performClick();
        assertTrue(credits.isFinishing());
    }

    @Test
    public void defaultStartScreenIsSavedAndOpensNextLaunch() {
        MainActivity activity = Device.launch().get();
        drawer(activity, 4);
        TextView selected = activity.findViewById(R.id.txt_settting_user_selected_option);
        // A fresh install shows Home as the default start screen.
        assertEquals("Home", selected.getText().toString());

        activity.findViewById(R.id.linear_settings_default_home).performClick();
        Device.settle(50);
        // Picking the download radio in the latest dialog updates the summary text, while the
        // dialog stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_settings_download).performClick();
        Device.settle(50);
        assertEquals("Download", selected.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A new launch opens on Downloads, which shows the choice was saved and not only
        // displayed.
        assertEquals("Downloads", title(Device.launch().get()));
    }

    @Test
    public void notificationSwitchSubscribesAndUnsubscribes() {
        MainActivity activity = Device.launch().get();
        drawer(activity, 4);
        Switch notifications = activity.findViewById(R.id.switch_settings_notification);
        // Notifications are on by default after a fresh install.
        assertTrue(notifications.isChecked());

        // The expected queue builds on whatever the client file already holds, because cleanUp
        // clears only the app's prefs; switching off appends one unsubscribe entry.
        String queue = topicQueue() + ",U!" + TOPIC;
        notifications.performClick();
        Device.settle(50);
        assertFalse(MyPrefs.getInstance(activity).getNotificationStatus());
        assertEquals(queue, topicQueue(queue));

        // Relaunching checks that the off state was stored. Switching on then appends a subscribe,
        // so the queue ends with ",U!" + TOPIC + ",S!" + TOPIC.
        activity = Device.launch().get();
        drawer(activity, 4);
        notifications = activity.findViewById(R.id.switch_settings_notification);
        assertFalse(notifications.isChecked());
        queue += ",S!" + TOPIC;
        notifications.performClick();
        Device.settle(50);
        assertTrue(MyPrefs.getInstance(activity).getNotificationStatus());
        assertEquals(queue, topicQueue(queue));
    }
}
