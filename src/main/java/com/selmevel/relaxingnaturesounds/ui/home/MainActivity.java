/*
 * Runs the app's main screen. It picks a root fragment from the launching intent's action and
 * shows an ad fragment unless MyPrefs reports the in-app status. It also shows a timer countdown
 * and a stop-all button, and keeps the header title in step with the fragment back stack.
 * onCreateUI works in a fixed order: content view, version update check, stop-button lookup and
 * notification channel, view binding, fragments and menu, timer text, listener, default time,
 * rate-us prompt, then broadcast registration. The static stop-button reference and static
 * preference listener let the button be toggled outside an instance; onDestroy clears that
 * reference. Back presses pop fragments until one is left, then need a second press to exit.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.ads.AdFragment;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter.HomeMenuListAdopter;
import com.selmevel.relaxingnaturesounds.ui.marketplace.MarketplaceRootFragment;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragment;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.NotificationUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;
import com.selmevel.relaxingnaturesounds.utils.UpdateAsyncTask;

import java.util.Stack;

public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {


    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer_layout;
    @BindView(R.id.container_fragments)
    FrameLayout container_fragments;

    @BindView(R.id.list_menu_home)
    ListView list_menu_home;
    @BindView(R.id.linearLayout_home_container)
    LinearLayout linearLayout_home_container;
    @BindView(R.id.textView_home_title)
    TextView textView_home_title;
    @BindView(R.id.text_home_time)
    TextView text_home_time;

    /**
     * Static so that the static mPreferencesListener can reach it. onCreateUI sets it with
     * findViewById rather than by binding.
     */
    static ImageView imageView_home_stop;


    public static final String ACTION_LOCAL_BROADCAST = "localbroadcast";
    public static final String ACTION_LOCAL_BROADCAST_PLAY_PAUSE= "PLAY_PAUSE";

    public static SoundsItem currentAnimatedSoundItem=null;
    public static SoundsItem lastAnimatedSoundItem=null;


    HomeMenuListAdopter homeMenuListAdopter;
    PopupMenu popup;


    public static final int HOME_REQUEST_CODE = 1;
    public static final int OFFLINE_REQUEST_CODE = 2;
    public static final int ONLINE_REQUEST_CODE = 3;
    public static final int MARKETPLACE_REQUEST_CODE = 4;

    LocalBroadcastManager localBroadcastManager;
    public Stack<String> titles;
    /**
     * Read by showAds. initResources sets it for each root fragment before calling showAds.
     */
    public String adUnitId;

    LocalBroadcast localBroadcast;

    @Override
    public void onCreateUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        // Runs before binding because it only touches preferences, Glide and a background task.
        updateTrigger();
        titles = new Stack<String>();
        imageView_home_stop = findViewById(R.id.imageView_home_stop);
        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);

        NotificationUtils.getInstance(this).createChannel();

        // Binding must come after setContentView and before initResources, initData and
        // addListener, which all use the bound views.
        ButterKnife.bind(this);
        initResources();
        initData();
        addListener();

        // A stored time of 0 is treated as unset and replaced with Constants.DEFAULT_TIME.
        if (TimePrefs.getInstance(MainActivity.this).getTime() == 0)
            TimePrefs.getInstance(MainActivity.this).saveTime(Constants.DEFAULT_TIME);

        ///Rate Us
        int timesLoggedin = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("rateUs", 0);
        // The "rateUs" launch counter prompts only when it equals 5. Launches reading 0 to 4 store
        // 1 to 5, and the sixth launch shows the dialog without incrementing. "Rate Us" stores 6,
        // after which the counter only grows and never equals 5 again. "Later" resets it to 0, so
        // the prompt returns after five more launches. Closing the dialog with neither button
        // leaves 5, so it shows again on the next launch.
        if (timesLoggedin == 5 ){
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
            else
                builder = new AlertDialog.Builder(this);
            // The button listeners are anonymous classes, so they need a final copy of the count.
            final int finalTimesLoggedin = timesLoggedin;
            builder.setTitle("Rate Us")
                    .setMessage("Please spare a few moments to rate us if you like using our app")
                    .setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Tries the store app's market scheme first and falls back to the
                            // store's web page when no activity can handle it.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("rateUs", finalTimesLoggedin + 1).apply();
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("rateUs", 0).apply();
                        }
                    })
                    .show();
        }else
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("rateUs", timesLoggedin+1).apply();




        localBroadcast=new LocalBroadcast();
        // Registered on the local manager, so only in-app broadcasts with action
        // ACTION_LOCAL_BROADCAST reach it. onDestroy unregisters it.
        localBroadcastManager.registerReceiver(localBroadcast, new IntentFilter(ACTION_LOCAL_BROADCAST));
    }

    private void updateTrigger() {
        ///// loader data updating

        SharedPreferences sharedPreferences = getSharedPreferences("UPGRADE", Context.MODE_PRIVATE);
        int currentVersion = sharedPreferences.getInt("versionCode", 0);
        // A missing key reads as 0, so a fresh install also triggers the update. Since the version
        // code is written afterwards every time, the update runs once per change of this number.
        if (currentVersion != BuildConfig.VERSION_CODE){
            // Drops Glide's in-memory image cache, then runs UpdateAsyncTask with the application
            // context, which outlives this activity.
            Glide.get(this).clearMemory();
            new UpdateAsyncTask().execute(getApplicationContext());
        }

        sharedPreferences.edit().putInt("versionCode", BuildConfig.VERSION_CODE).apply();
    }


    @Override
    public void onDestroy() {
        try {
            // Exceptions from unregistering are printed and ignored so that super.onDestroy still
            // runs.
            localBroadcastManager.unregisterReceiver(localBroadcast);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Cleared only while it still holds this screen's button, not a newer screen's.
        if (imageView_home_stop == findViewById(R.id.imageView_home_stop))
            imageView_home_stop = null;
        super.onDestroy();
    }

    @Override
    public void updateTimerIfRunning(long seconds, boolean stopCheck) {

        if (!stopCheck){

            text_home_time.setVisibility(View.GONE);
            TimePrefs.getInstance(MainActivity.this).saveTime(Constants.DEFAULT_TIME);
            getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.RELEASE_ALL_PLAYERS,0,0,0,0,null);

            finish();
        }else{
            if(text_home_time.getVisibility() ==View.GONE){
                text_home_time.setVisibility(View.VISIBLE);
            }
            text_home_time.setText(MyUtils.secToTimeForHomeScreen(seconds));
        }
    }

    private void addListener() {
        // The stop button clears the playing record, reports an empty value to
        // CategoryIdObservable.musicStateChanged, and releases every player in the service.
        imageView_home_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayingPref.getInstance(getApplicationContext()).clearPlaying();
                CategoryIdObservable.getInstance().musicStateChanged("");
                getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.RELEASE_ALL_PLAYERS,0,0,0,0,null);
            }
        });
    }


    /**
     * Init data...
     */
    private void initData() {
        // Shows the stored time at once when the service's timer flag is set, instead of waiting
        // for the next timer update.
        if (MediaPlayerService.isTimerRunning){

            if(text_home_time.getVisibility() == View.GONE){
                text_home_time.setVisibility(View.VISIBLE);
            }
            text_home_time.setText(MyUtils.secToTimeForHomeScreen(TimePrefs.getInstance(MainActivity.this).getTime()));
        }else{
            text_home_time.setVisibility(View.GONE);
        }

    }


    /**
     * init resources when activity is created.
     */
    private void initResources() {

        Fragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        // A null action becomes "" so the string switch can use it. Unknown actions fall through
        // to MyUtils.getFragmentForDefault.
        String action = getIntent().getAction();
        if (action ==null)
            action = "";

        switch (action) {
            case "com.selmevel.relaxingnaturesounds.MARKETPLACE":
                fragment = new MarketplaceRootFragment();
                break;
            case "com.selmevel.relaxingnaturesounds.FAVORITE":
                fragment = new FavoriteRootFragment();
                break;
            case "com.selmevel.relaxingnaturesounds.DOWNLOADS":
                fragment = new DownloadsRootFragment();
                break;
            case "com.selmevel.relaxingnaturesounds.SETTINGS":
                fragment = new SettingFragment();
                break;
            default:
                fragment = MyUtils.getFragmentForDefault(this);
                break;
        }


        // Each branch sets adUnitId before showAds reads it, and names the back stack entry after
        // the screen title that onBackStackChanged shows. A fragment matching no branch gets no
        // entry and leaves adUnitId unchanged.
        if (fragment instanceof HomeSoundFragment) {
            adUnitId = "YOUR_HOME_AD_UNIT_ID";
            if (!MyPrefs.getInstance(this).checkInappStatus())
                showAds();
            // The home fragment receives this Category under the "category" argument, with its id
            // set to "Home".
            Category category = new Category("", "Home, Installed, Offline, Musics", "Home", 0, "");
            category.setCategoryId("Home");

            Bundle bundle = new Bundle();
            bundle.putParcelable("category", category);
            fragment.setArguments(bundle);
            fragmentTransaction.addToBackStack(getResources().getString(R.string.home));
        } else if (fragment instanceof FavoriteRootFragment) {
            adUnitId = "YOUR_FAVORITE_AD_UNIT_ID";
            if (!MyPrefs.getInstance(this).checkInappStatus())
                showAds();
            fragmentTransaction.addToBackStack(getResources().getString(R.string.favorite));
        } else if (fragment instanceof DownloadsRootFragment) {
            adUnitId = "YOUR_DOWNLOADS_AD_UNIT_ID";
            if (!MyPrefs.getInstance(this).checkInappStatus())
                showAds();
            fragmentTransaction.addToBackStack(getResources().getString(R.string.downloads));
        } else if (fragment instanceof MarketplaceRootFragment) {
            adUnitId = "YOUR_MARKETPLACE_AD_UNIT_ID";
            if (!MyPrefs.getInstance(this).checkInappStatus())
                showAds();
            fragmentTransaction.addToBackStack(getResources().getString(R.string.marketplace));
        }else if (fragment instanceof SettingFragment) {
            adUnitId = "YOUR_SETTINGS_AD_UNIT_ID";
            if (!MyPrefs.getInstance(this).checkInappStatus())
                showAds();
            fragmentTransaction.addToBackStack(getResources().getString(R.string.settings));
        }




        // Registered before the commit, so the first entry added here already sets the title:
        // count 1, top index 0, title from R.string.home.
        fragmentManager.addOnBackStackChangedListener(this);

        fragmentTransaction.replace(R.id.container_fragments, fragment);
        fragmentTransaction.commit();

        settingUpOptionMenuItem();

        if (!MyPrefs.getInstance(this).checkInappStatus())
            showAds();
    }


    /**
     * Set action bar title
     *
     * @param title
     */
    public void setActionbarTitle(String title) {
        textView_home_title.setText(title);
    }


    /**
     * setting up the menu list options
     */
    private void settingUpOptionMenuItem() {
        // The adapter gets onBackStackChanged as a callback so that menu actions can refresh the
        // title.
        homeMenuListAdopter = new HomeMenuListAdopter(this, this::onBackStackChanged);
        list_menu_home.setAdapter(homeMenuListAdopter);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Here visibility comes from the "timerRunning" flag in the "sharedPreferences" file,
        // whereas initData uses MediaPlayerService.isTimerRunning.
        Boolean timerRunning = getSharedPreferences("sharedPreferences", MODE_PRIVATE).getBoolean("timerRunning", false);
        if (timerRunning)
            text_home_time.setVisibility(View.VISIBLE);
        else
            text_home_time.setVisibility(View.GONE);
    }


    /**
     * Ads
     */
    @Override
    public void showAds() {
        // Replacing the container's content keeps one AdFragment there even after repeated calls,
        // built with the current adUnitId.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("AD_UNIT_ID", adUnitId);
        adFragment = new AdFragment();
        adFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.linearLayout_home_adContainer, adFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void removeAds() {
        // Skips the transaction when no ad fragment exists or it is not attached.
        if (adFragment != null && adFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(adFragment);
            fragmentTransaction.commit();
        }


    }

    /**
     * overriding onBackpress to handle back press based on stack
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Pops only while more than one entry exists, so the root screen's entry stays. At the
        // root, a first press arms exit and shows a toast, and a second press finishes the
        // activity. The posted runnable disarms exit after 20000 ms.
        if (supportFragmentManager.getBackStackEntryCount() > 1) {
            supportFragmentManager.popBackStack();
        } else {
            if (!doubleBackToExitPressedOnce) {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(MainActivity.this, getResources().getString(R.string.back_to_exit_text), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 20000);
            } else
                finish();


        }
    }


    @Override
    public void updateUI(String type, boolean isPlaying, int remove) {

    }


    /**
     * Toggles the navigation drawer
     *
     * @param view
     */
    public void onMenuClicked(View view) {
        // Opens or closes the drawer on the start edge, depending on its current state.
        if (drawer_layout.isDrawerOpen(Gravity.START))
            drawer_layout.closeDrawer(Gravity.START);
        else
            drawer_layout.openDrawer(Gravity.START);
    }

    @Override
    public void onBackStackChanged() {
        // The title is the name of the topmost back stack entry. With an empty stack, topIndex is
        // -1 and the title is left unchanged.
        int topIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;

        if (topIndex >= 0) {
            String currentTitle = getSupportFragmentManager().getBackStackEntryAt(topIndex).getName();
            setActionbarTitle(currentTitle);
        }
    }

    class LocalBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * A change in any preference file this listener is registered with re-checks
     * PlayingPref.anyPlaying and shows or hides the stop button. The null check covers times when
     * no MainActivity holds the button.
     */
    public static SharedPreferences.OnSharedPreferenceChangeListener mPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            if (imageView_home_stop != null) {
                if (PlayingPref.anyPlaying())
                    imageView_home_stop.setVisibility(View.VISIBLE);
                else
                    imageView_home_stop.setVisibility(View.GONE);
            }
        }

    };
}
