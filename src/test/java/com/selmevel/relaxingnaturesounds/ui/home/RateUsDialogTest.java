/*
 * Restarts MainActivity again and again to check when the Rate Us dialog appears. Each launch
 * fully destroys the previous activity, so every start is counted; only the sixth launch shows the
 * dialog. After a negative answer the count starts again; after a positive answer the market page
 * opens and the dialog never returns. SettingFragmentTest.cleanUp resets state afterwards.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {
    /**
     * Controller of the most recent launch; null before the first one.
     */
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        SettingFragmentTest.cleanUp();
    }

    /** Closes the app if open, starts it again; returns the rate dialog it shows, or null. */
    private AlertDialog launch() {
        // The earlier instance goes through pause, stop and destroy so the next launch is a
        // complete restart and not a resume.
        if (app != null) app.pause().stop().destroy();
        // Clearing the shadow makes a null result mean this launch showed no dialog.
        ShadowAlertDialog.reset();
        app = Device.launch();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog launches(int times) {
        // Launches 1 to times-1 must show no dialog; the last launch's dialog, or null, is
        // returned.
        for (int i = 1; i < times; i++) assertNull("launch " + i, launch());
        return launch();
    }

    @Test
    public void rateDialogAfterFiveCountedLaunches() {
        AlertDialog dialog = launches(6);
        assertTrue(dialog.isShowing());
        assertEquals("Rate Us", shadowOf(dialog).getTitle().toString());
        // The negative button starts no activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle(0);
        assertNull(shadowOf(app.get()).getNextStartedActivity());

        // After a refusal, six more launches bring the dialog back.
        dialog = launches(6);
        assertEquals("Rate Us", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(0);
        assertEquals("market://details?id=com.selmevel.relaxwatersounds", shadowOf(app.get()).getNextStartedActivity().getDataString());
        // After rating, six more launches show nothing.
        assertNull(launches(6));
    }
}
