/*
 * Drives the feedback form, opened from the settings screen (drawer row 4), against a LocalServer
 * that records each request it gets. setUp starts the server and makes sure Constants.BASE_URL
 * points at it, then resets app state through SettingFragmentTest; tearDown undoes that and stops
 * the server. The tests cover a valid post (its parameters, the screen closing, and name and email
 * prefilled on the next open), validation toasts that send nothing, and a server failure that
 * keeps the form open.
 */
package com.selmevel.relaxingnaturesounds.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragmentTest;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Started fresh for each test; its received list holds the requests in arrival order, and
     * setting failNext makes the next answer fail.
     */
    private LocalServer server;

    /**
     * Constants.BASE_URL reads "api.baseUrl" once per JVM. When the build sets it, the server takes
     * that port; otherwise it takes a free port and the property is set before Constants is loaded.
     */
    @Before
    public void setUp() throws Exception {
        String base = System.getProperty("api.baseUrl");
        if (base == null) {
            server = LocalServer.start(0);
            System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
        } else {
            server = LocalServer.start(URI.create(base).getPort());
        }
        // The message is shown when Constants was loaded earlier in the JVM with another base URL,
        // since the app's requests would then never reach this server.
        assertEquals("Constants was loaded before api.baseUrl was set", System.getProperty("api.baseUrl"), Constants.BASE_URL);
        // Prepares the app as a fresh install, so preferences such as the saved NAME start empty.
        SettingFragmentTest.freshInstall();
    }

    @After
    public void tearDown() {
        SettingFragmentTest.cleanUp();
        server.stop();
    }

    /**
     * Launches Home, opens settings from drawer row 4, and builds FeedbackActivity from the intent
     * that tapping the feedback row produces, so it starts the same way the app starts it; the
     * final layout gives the views a size before clicks.
     */
    private FeedbackActivity open() {
        MainActivity main = Device.launch().get();
        SettingFragmentTest.drawer(main, 4);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                SettingFragmentTest.tap(main, R.id.linear_settings_feedback)).setup().get();
        Device.layout(activity);
        return activity;
    }

    /**
     * Overwrites all three fields at once; an empty string clears a field.
     */
    private static void fill(FeedbackActivity activity, String name, String email, String description) {
        ((EditText) activity.findViewById(R.id.editText_feedback_name)).setText(name);
        ((EditText) activity.findViewById(R.id.editText_feedback_email)).setText(email);
        ((EditText) activity.findViewById(R.id.editText_feedback_description)).setText(description);
    }

    /** Taps Send, then waits while the progress dialog shows (the server's answer comes through Volley). */
    private static void send(FeedbackActivity activity, long wait) {
        // With wait 0 the loop body still runs once, one 50 ms settle, which is enough for a
        // validation toast; with a positive wait it keeps settling until the activity finishes,
        // the progress dialog closes, or the time runs out.
        activity.findViewById(R.id.textView_feedback_send).performClick();
        // Only a send that passes validation opens the progress dialog, so its presence is checked
        // only when the caller expects a network round trip.
        if (wait > 0) assertTrue(ShadowDialog.getLatestDialog().isShowing());
        long end = System.currentTimeMillis() + wait;
        do Device.settle(50); while (System.currentTimeMillis() < end && !activity.isFinishing() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void validFeedbackIsPostedAndScreenCloses() {
        FeedbackActivity activity = open();
        fill(activity, "Anna", "anna@mail.example", "More rain please");
        send(activity, 5000);

        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one request reaches the server, so a single Send posts only once.
        assertEquals(1, server.received.size());
        LocalServer.Request post = server.received.get(0);
        assertEquals("POST /customer/addFeedback", post.method + " " + post.path);
        Map<String, String> p = post.params;
        assertEquals("Anna", p.get("name"));
        assertEquals("anna@mail.example", p.get("email"));
        // The form has no type, package or version field, so the app fills in type, package, os
        // and app_version itself; os_version and device are only checked for presence because
        // their values depend on the runtime.
        assertEquals("Suggestion", p.get("type"));
        assertEquals("More rain please", p.get("description"));
        assertEquals("com.selmevel.relaxwatersounds", p.get("package"));
        assertEquals("Android", p.get("os"));
        assertEquals("60", p.get("app_version"));
        assertTrue(p.containsKey("os_version") && p.containsKey("device"));

        // A second open of the form shows the name and email saved by the successful send.
        FeedbackActivity again = open();
        assertEquals("Anna", ((EditText) again.findViewById(R.id.editText_feedback_name)).getText().toString());
        assertEquals("anna@mail.example", ((EditText) again.findViewById(R.id.editText_feedback_email)).getText().toString());
    }

    @Test
    public void invalidFieldsShowTheFirstFailureAndSendNothing() {
        FeedbackActivity activity = open();
        // Each case holds name, email, description and the expected toast. From the cases: names
        // of 2 or 30 letters, or with a space or digit, fail, while 3 and 29 letters pass; an
        // empty email or "anna@" fails; a blank description fails; and when every field is bad,
        // the name is reported first.
        String[][] cases = {
                {"", "a@b.example", "text", "Please enter valid name"},
                {"Al", "a@b.example", "text", "Please enter valid name"},
                {"Anna Lee", "a@b.example", "text", "Please enter valid name"},
                {"Anna1", "a@b.example", "text", "Please enter valid name"},
                {"Abcdefghijklmnopqrstuvwxyzabcd", "a@b.example", "text", "Please enter valid name"},
                {"Ann", "", "text", "Please enter valid email"},
                {"Ann", "anna@", "text", "Please enter valid email"},
                {"Abcdefghijklmnopqrstuvwxyzabc", "a@b.example", "   ", "Please enter valid description"},
                {"Al1", "bad", "", "Please enter valid name"}};
        for (String[] c : cases) {
            // Clears the last toast so a message left by the previous case cannot make this one
            // pass.
            ShadowToast.reset();
            fill(activity, c[0], c[1], c[2]);
            send(activity, 0);
            assertEquals(String.join("|", c), c[3], ShadowToast.getTextOfLatestToast());
        }
        Device.settle(300);
        // After every invalid case, and time for any late work, no request has reached the server
        // and the screen is still open.
        assertTrue(server.received.isEmpty());
        assertFalse(activity.isFinishing());
        // Invalid input is never saved, so the NAME preference is still empty.
        assertEquals("", activity.getSharedPreferences(activity.getPackageName(), 0).getString("NAME", ""));
    }

    @Test
    public void serverErrorKeepsTheForm() {
        FeedbackActivity activity = open();
        // The server answers this one post with a failure.
        server.failNext = true;
        fill(activity, "Anna", "anna@mail.example", "More rain please");
        send(activity, 5000);

        assertEquals(1, server.received.size());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // On failure the dialog closes, an error toast shows, and the typed text is kept so the
        // user can retry.
        assertEquals("Unable to send feedback, Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("More rain please", ((EditText) activity.findViewById(R.id.editText_feedback_description)).getText().toString());
    }
}
