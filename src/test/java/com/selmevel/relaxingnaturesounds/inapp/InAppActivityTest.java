/*
 * Checks the in-app purchase screen: its price labels, what a tap does when TestStore refuses or
 * accepts a purchase, and how a purchase saved in MyPrefs removes the AdView. The AdView goes from
 * the purchase screen at once, and from MainActivity after a pause and resume. The open helper
 * launches MainActivity, picks drawer item 5 and builds InAppActivity from the intent that drawer
 * tap started. The buy helper clicks a label and waits. The banner helper searches a slot's view
 * tree for the AdView. Each test starts from freshInstall and ends with cleanUp.
 */
package com.selmevel.relaxingnaturesounds.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragmentTest;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    /**
     * Kept in a field so a test can later pause and resume MainActivity and recheck its banner.
     */
    private ActivityController<MainActivity> main;

    /** The AdMob placeholder banner in a screen's ad slot, or null. */
    public static View banner(Activity activity, int slot) {
        Device.settle(50);
        // findViewById returns null for a slot missing from the layout, and find then returns null
        // too, since null is no AdView or ViewGroup.
        return find(activity.findViewById(slot));
    }

    private static View find(View v) {
        // The search goes depth-first and returns the first AdView it meets, in child order.
        if (v instanceof com.google.android.gms.ads.AdView) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    @Before
    public void setUp() {
        SettingFragmentTest.freshInstall();
    }

    @After
    public void tearDown() {
        SettingFragmentTest.cleanUp();
    }

    private InAppActivity open() {
        main = Device.launch();
        SettingFragmentTest.drawer(main.get(), 5);
        // The drawer tap only records the start intent; building InAppActivity from that intent
        // gives it the same extras the real launch would.
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        Device.settle(50);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void buy(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.settle(50);
    }

    @Test
    public void unpaidStoreShowsPricesAndUnlocksNothing() {
        InAppActivity activity = open();
        // Each label is the package name and its price on two lines.
        assertEquals("Gold Package\n$1.99/month", text(activity, R.id.txt_inapp_monthly));
        assertEquals("Premium Package\n$10.99/year", text(activity, R.id.txt_inapp_yearly));
        assertEquals("One Time Offer \n$4.99", text(activity, R.id.txt_inapp_promotion));
        assertNotNull(banner(activity, R.id.linearLayout_home_adContainer));

        for (int id : new int[] {R.id.txt_inapp_monthly, R.id.txt_inapp_yearly, R.id.txt_inapp_promotion}) {
            // Resetting before each tap makes the latest toast the one this tap produced.
            ShadowToast.reset();
            buy(activity, id);
            assertEquals("Sorry We are not offering service in your area.", ShadowToast.getTextOfLatestToast());
        }
        // With no paid store, no purchase is saved and the labels and banner stay as they were.
        assertFalse(MyPrefs.getInstance(activity).checkInappStatus());
        assertEquals("Gold Package\n$1.99/month", text(activity, R.id.txt_inapp_monthly));
        assertNotNull(banner(activity, R.id.linearLayout_home_adContainer));
    }

    @Test
    public void paidSubscriptionIsSavedAndRemovesTheAds() {
        // Unlike the unpaid test, purchases now succeed.
        TestStore.paid();
        InAppActivity activity = open();
        buy(activity, R.id.txt_inapp_monthly);

        assertEquals("Congratulation you are subscribed successfully, Now you can enjoy All Features", ShadowToast.getTextOfLatestToast());
        assertTrue(MyPrefs.getInstance(activity).getMonthlyInApp());
        assertEquals("Gold Package Availed", text(activity, R.id.txt_inapp_monthly));
        // Once the monthly plan is owned, the yearly label offers an upgrade.
        assertEquals("Upgrade to Premium", text(activity, R.id.txt_inapp_yearly));
        assertNull(banner(activity, R.id.linearLayout_home_adContainer));

        // MainActivity still shows its banner until a pause and resume, so it rechecks the
        // purchase only then.
        assertNotNull(banner(main.get(), R.id.linearLayout_home_adContainer));
        main.pause().resume();
        assertNull(banner(main.get(), R.id.linearLayout_home_adContainer));

        buy(activity, R.id.txt_inapp_yearly);
        // Buying the yearly plan after the monthly one is saved separately and relabels the yearly
        // option.
        assertTrue(MyPrefs.getInstance(activity).getYearlyInApp());
        assertEquals("Premium Package Availed", text(activity, R.id.txt_inapp_yearly));
    }

    @Test
    public void paidOneTimeOfferUnlocksToo() {
        TestStore.paid();
        InAppActivity activity = open();
        buy(activity, R.id.txt_inapp_promotion);

        assertTrue(MyPrefs.getInstance(activity).checkInappStatus());
        assertEquals("One Time Offer Availed", text(activity, R.id.txt_inapp_promotion));
        // Owning the one-time offer hides the monthly option.
        assertEquals(View.GONE, activity.findViewById(R.id.txt_inapp_monthly).getVisibility());
        assertNull(banner(activity, R.id.linearLayout_home_adContainer));
        // A second tap on the owned offer is refused with a toast.
        buy(activity, R.id.txt_inapp_promotion);
        assertEquals("One Time Offer Already Availed.", ShadowToast.getTextOfLatestToast());
    }
}
