/*
 * Checks under Robolectric that a free user gets banners on Home and Details and an interstitial
 * on every fourth showing of Details, and that a monthly subscriber gets neither. Each test opens
 * Details the way a user does, by tapping the first Home tile. It then repeats pause and resume on
 * Details while interstitials collects the activities Details started and counts the ones aimed at
 * the ads library's AdActivity. The expected counts depend on the calls running in the order
 * written, because each call continues from the showings before it.
 */
package com.selmevel.relaxingnaturesounds.ui.ads;

import static com.selmevel.relaxingnaturesounds.inapp.InAppActivityTest.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdActivity;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragmentTest;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {

    @Before
    public void setUp() {
        // Runs before each test, so both tests start from the state freshInstall sets up; tearDown
        // pairs it with cleanUp.
        SettingFragmentTest.freshInstall();
    }

    @After
    public void tearDown() {
        SettingFragmentTest.cleanUp();
    }

    /** Opens the first sound of the Home grid; returns the details screen. */
    private static ActivityController<DetailsMelodiesActivity> openDetails(MainActivity main) {
        Device.layout(main);
        RecyclerView grid = main.findViewById(R.id.recyclerView_home_sounds);
        // Tapping the tile's image starts Details. Robolectric records that start instead of
        // running it, so the intent is read back below and Details is built from it by hand.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        Device.settle(50);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start and resume, and the test treats this as the first showing of
        // Details.
        ActivityController<DetailsMelodiesActivity> details = Robolectric.buildActivity(DetailsMelodiesActivity.class, intent).setup();
        Device.settle(50);
        return details;
    }

    /** Resumes the details screen `times` more times (0: only its start); counts the interstitials shown. */
    private static int interstitials(ActivityController<DetailsMelodiesActivity> details, int times) {
        int shown = 0;
        // Makes times + 1 passes. The first pass only collects what the start or earlier calls
        // launched, and each later pass resumes Details once. For times = 2 that is the start plus
        // two resumes.
        for (int i = 0; i <= times; i++) {
            if (i > 0) details.pause().resume();
            Device.settle(50);
            // Reads every intent Details started since the last pass, so each launch is counted
            // once; only starts of AdActivity count as interstitials.
            for (Intent next; (next = shadowOf(details.get()).getNextStartedActivity()) != null; )
                if (next.getComponent().getClassName().equals(AdActivity.class.getName())) shown++;
        }
        return shown;
    }

    /**
     * Showings of Details run 1 (the start), 2 and 3 with no ad, then 4 with an ad at the first
     * resume of the second call. Showings 5 to 7 have none, and 8 brings the next ad.
     */
    @Test
    public void freeUserSeesBannersAndEveryFourthInterstitial() {
        MainActivity main = Device.launch().get();
        assertNotNull(banner(main, R.id.linearLayout_home_adContainer));
        // The Home banner is checked again after the drawer switches to row 4, and the drawer then
        // returns to row 0.
        SettingFragmentTest.drawer(main, 4);
        assertNotNull(banner(main, R.id.linearLayout_home_adContainer));
        SettingFragmentTest.drawer(main, 0);

        ActivityController<DetailsMelodiesActivity> details = openDetails(main);
        assertNotNull(banner(details.get(), R.id.linearLayout_detailsMelodies_adContainer));
        assertEquals(0, interstitials(details, 2));
        assertEquals(1, interstitials(details, 1));
        assertEquals(0, interstitials(details, 3));
        assertEquals(1, interstitials(details, 1));
    }

    @Test
    public void payingUserSeesNoAds() {
        // The monthly purchase flag is saved before launch, so the app reads it from the first
        // screen on.
        MyPrefs.getInstance(RuntimeEnvironment.getApplication()).saveMonthlyInApp(true);
        MainActivity main = Device.launch().get();
        assertNull(banner(main, R.id.linearLayout_home_adContainer));
        SettingFragmentTest.drawer(main, 4);
        assertNull(banner(main, R.id.linearLayout_home_adContainer));
        SettingFragmentTest.drawer(main, 0);

        ActivityController<DetailsMelodiesActivity> details = openDetails(main);
        assertNull(banner(details.get(), R.id.linearLayout_detailsMelodies_adContainer));
        // The start plus seven resumes make eight showings, which would give a free user two
        // interstitials.
        assertEquals(0, interstitials(details, 7));
    }
}
