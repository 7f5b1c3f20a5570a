/*
 * Shows one sound item full screen with its wallpaper, a play toggle, a volume slider, a sleep
 * timer, a set-wallpaper button and slide-up panels for adding music and setting the timer. The
 * item arrives as Gson JSON, from the saved state or else from the launching intent, and goes back
 * as JSON in the result when the screen closes. Playback, volume and timer requests go to
 * MediaPlayerService through getMediaPlayerService(). Its state comes back through the overridden
 * update callbacks, a check in onResume and a local broadcast that reloads the music list. Every
 * interaction restarts a 7-second handler delay that fades the controls out and shows the
 * set-wallpaper button, and on every fourth resume without a subscription an interstitial ad is
 * requested.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.ads.AdFragment;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic.AddMusicFragment;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer.SetTimerFragment;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.MyColorUtils;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the callback target of both panel fragments: each reports its down button here so the
 * activity can remove it, and SetTimerFragment also asks for the timer to start through setTimmer.
 */
public class DetailsMelodiesActivity extends BaseActivity implements AddMusicFragment.CallbackAddMusicDownButton, SetTimerFragment.CallbackSetTimmerDownButton {
    /**
     * The same key is used for the launching intent extra, the saved-state bundle and the result
     * intent, so all three carry the item in the same JSON form.
     */
    public static final String MY_EXTRA_SOUND_OBJECT = "soundObject";
    @BindView(R.id.seekbar_detailsMelodies_volume)
    SeekBar seekbar_detailsMelodies_volume;
    @BindView(R.id.imageView_detailsMelodies_background)
    ImageView imageView_detailsMelodies_background;
    @BindView(R.id.imageView_detailsMelodies_play)
    ImageView imageView_detailsMelodies_play;

    @BindView(R.id.frameLayout_detailsMelodies_selectMusic)
    FrameLayout frameLayout_detailsMelodies_selectMusic;
    @BindView(R.id.frameLayout_detailsMelodies_changeVolume)
    FrameLayout frameLayout_detailsMelodies_changeVolume;
    @BindView(R.id.frameLayout_detailsMelodies_setTimer)
    FrameLayout frameLayout_detailsMelodies_setTimer;
    private static final String TAG = DetailsMelodiesActivity.class.getSimpleName();
    @BindView(R.id.text_detailsMelodies_title)
    TextView text_detailsMelodies_title;
    @BindView(R.id.text_detailsMelodies_play)
    TextView text_detailsMelodies_play;
    @BindView(R.id.text_detailsMelodies_stop)
    TextView text_detailsMelodies_stop;
    @BindView(R.id.linearLayout_detailsMelodies_viewGroupContainer)
    LinearLayout linearLayout_detailsMelodies_viewGroupContainer;
    @BindView(R.id.layout_detailsMelodies_setWallpaper)
    LinearLayout layout_detailsMelodies_setWallpaper;
    @BindView(R.id.text_detailsMelodies_setWallpaper)
    TextView text_detailsMelodies_setWallpaper;

    /**
     * The item shown on this screen; its playing flag and volume change here and are written back
     * out in onSaveInstanceState and backButtonPressed.
     */
    SoundsItem soundsItem;
    LocalBroadcastManager localBroadcastManager;
    Config config;
    @BindView(R.id.imageView_detailsMelodies_back)
    ImageView imageView_detailsMelodies_back;

    @BindView(R.id.text_detailsMelodies_timeLeft)
    TextView text_detailsMelodies_timeLeft;
    /**
     * Both panel fragments are created once in initResources and the same instances are added and
     * removed each time, so isAdded() on them tells which panel is open.
     */
    AddMusicFragment addMusicFragment;
    SetTimerFragment setTimerFragment;

    Gson gson = new Gson();
    /**
     * Toggled by the volume button together with the seekbar's visibility, so the next tap does
     * the opposite.
     */
    boolean isSoundSliderShowing = false;
    VolumePref volumePref;
    /**
     * Starts as the config's music list with the database music items appended by
     * getDownloadedMusic; it is rebuilt when playback stops or the local broadcast arrives.
     */
    ArrayList<SoundsItem> musicItemArrayList = new ArrayList<>();
    LocalBroadcast localBroadcast;
    @BindView(R.id.text_detailsMelodies_time)
    TextClock text_detailsMelodies_time;
    /**
     * Created on the first updateFadeOutTimer call, which onCreateUI makes, so addFragment can
     * later cancel through it.
     */
    Handler screenFadeHandler;

    @Override
    public void onCreateUI(Bundle savedInstanceState) {
        // The build flag picks between two layouts; ButterKnife.bind runs after this, so the
        // chosen layout supplies every bound view.
        if (BuildConfig.NO_MUSIC)
            setContentView(R.layout.activity_details_melodies_no_music);
        else
            setContentView(R.layout.activity_details_melodies);
        // Must be set before initMusicArray, because getDownloadedMusic reads each music item's
        // volume from it.
        volumePref = VolumePref.getInstance(DetailsMelodiesActivity.this);

        // Saved state is preferred over the intent so that a recreated screen keeps the item's
        // current playing and volume state rather than the state it was opened with.
        if (savedInstanceState != null) {
            soundsItem = gson.fromJson(savedInstanceState.getString(MY_EXTRA_SOUND_OBJECT), SoundsItem.class);
        } else {
            soundsItem = gson.fromJson(getIntent().getStringExtra(MY_EXTRA_SOUND_OBJECT), SoundsItem.class);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        ButterKnife.bind(this);
        config = Config.getInstance(this);
        // Order matters: the list must exist before initResources hands it to AddMusicFragment,
        // and initResources and initData run before addingListener so the initial seekbar
        // setProgress does not trigger the listener and save a volume.
        initMusicArray();
        initResources();
        initData(); //init timer's play/stop buttons here
        addingListener();
        // Starts the first 7-second countdown after which the controls fade away.
        updateFadeOutTimer();
        localBroadcast = new LocalBroadcast();
        // Paired with the unregister in onDestroy; the receiver only reacts to the
        // "localbroadcast" action.
        localBroadcastManager.registerReceiver(localBroadcast, new IntentFilter("localbroadcast"));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A counter kept in the app's private preferences cycles 0, 1, 2, 3; the ad is shown only
        // when the stored value is 3 and neither the monthly nor the yearly purchase flag is set.
        int fullscreenAdsShown = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("fullscreen_ads", 0);
        if (fullscreenAdsShown == 3 && !MyPrefs.getInstance(this).getMonthlyInApp() && !MyPrefs.getInstance(this).getYearlyInApp()) {
            showInterstitialAd();
        }
        // Written on every resume whether or not an ad was shown: a stored 3 becomes (3 + 1) % 4 =
        // 0, so an ad is requested on every fourth resume.
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("fullscreen_ads",
                (fullscreenAdsShown + 1) % 4).apply();
    }

    private void showInterstitialAd() {

        // Loads a Facebook Audience Network interstitial and shows it as soon as it loads; if it
        // fails, an AdMob interstitial is requested instead and also shown on load.
        final InterstitialAd fbInterstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            // Only this error path starts the AdMob request, so at most one of the two ads is
            // loaded per call.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                //Show Admob Ads here
                final com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(DetailsMelodiesActivity.this);
                mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Showing from onAdLoaded means the ad appears as soon as it is ready,
                        // without a separate readiness check.
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(TAG, "AdmobInterstitial ad failed to load: " + adError.getErrorMessage());
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad

                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        fbInterstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in a try block so that an unregister failure is only logged and
            // super.onDestroy still runs.
            localBroadcastManager.unregisterReceiver(localBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void showAds() {
        // Returns early when a banner fragment is already attached, so repeated calls do not add a
        // second ad fragment.
        if (adFragment != null && adFragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();

        // The banner unit id travels as a fragment argument under "AD_UNIT_ID", which AdFragment
        // reads.
        bundle.putString("AD_UNIT_ID", "YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adFragment = new AdFragment();
        adFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.linearLayout_detailsMelodies_adContainer, adFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void removeAds() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Removes the fragment that showAds stored in adFragment.
        fragmentTransaction.remove(adFragment);
        fragmentTransaction.commit();
    }

    private void initData() {
        // The time-left label always starts with the prompt; the service's updateTimerIfRunning
        // callback replaces it while a timer runs.
        text_detailsMelodies_timeLeft.setText("Click to Start Timer");
        // Only one of the play and stop timer buttons is visible at a time, chosen from the
        // service's static timer flag so that reopening the screen with a running timer shows
        // stop.
        if (!MediaPlayerService.isTimerRunning) {
            text_detailsMelodies_play.setVisibility(View.VISIBLE);
            text_detailsMelodies_stop.setVisibility(View.INVISIBLE);
        } else {
            //Show stop button.
            text_detailsMelodies_play.setVisibility(View.INVISIBLE);
            text_detailsMelodies_stop.setVisibility(View.VISIBLE);
        }
    }

    private void initMusicArray() {
        // Rebuilds the list from the config first and then appends the downloaded music, so
        // database items always follow the config items.
        musicItemArrayList = config.getMusicList();
        getDownloadedMusic();
    }

    private void getDownloadedMusic() {
        // Looks up the category row named "Music", then all wallpaper rows with that category id
        // ordered by position, turning each into a SoundsItem with its saved music volume.
        DatabaseProvider databaseProvider = new DatabaseProvider();
        //get category
        Cursor cursor = databaseProvider.query(UriHelper.CATEGORY_URI, CastingUtils.categorySelectionArray,
                String.format("%s=?", DatabaseContract.CategoriesEntry.name),
                new String[]{"Music"},
                null, null
        );
        // With no matching category, nothing is appended and only the cursor is closed in the else
        // branch; with several matches, only the first row is used.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Category category = new Category(cursor);
            cursor.close();
            // Checks the name again on the loaded Category before querying its wallpapers.
            if (category.getName().equals("Music")) {
                //get this music item wallpapers
                Cursor cursorWallpaper = databaseProvider.query(UriHelper.WALLPAPER_URI, CastingUtils.wallpapersSelectionArray,
                        String.format("%s=?", DatabaseContract.WallpaperEntry.categoryId),
                        new String[]{category.getCategoryId()}
                        , DatabaseContract.WallpaperEntry.position, null
                );
                // An empty wallpaper result leaves the list unchanged, but the cursor is still
                // closed below.
                if (cursorWallpaper.getCount() > 0) {
                    cursorWallpaper.moveToFirst();
                    SoundsItem musicItem;
                    while (!cursorWallpaper.isAfterLast()) {
                        musicItem = new SoundsItem(cursorWallpaper);
                        // Each item's volume comes from VolumePref keyed by its wallpaper id and
                        // category id, so a volume saved earlier is restored.
                        musicItem.setSoundVolume(volumePref.getMusicVolume(musicItem.getWallpaperId(), musicItem.getCategoryId()));
                        musicItemArrayList.add(musicItem);
                        cursorWallpaper.moveToNext();
                    }
                }
                cursorWallpaper.close();
            }
        } else {
            cursor.close();
        }
    }

    private void addingListener() {
        // Starts the sleep timer: the play label bounces out while the stop label bounces in, and
        // the visibilities swap only when each animation ends so that both stay drawn during the
        // transition.
        text_detailsMelodies_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFadeOutTimer();
                Animation bounceOutAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.bouns_out);
                text_detailsMelodies_play.startAnimation(bounceOutAnimation);
                bounceOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        text_detailsMelodies_stop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                Animation bounceInAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.bouns_in);
                text_detailsMelodies_stop.startAnimation(bounceInAnimation);
                bounceInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        text_detailsMelodies_play.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
                // The timer length is the value saved in TimePrefs, which SetTimerFragment
                // presumably sets; the service then reports progress through updateTimerIfRunning.
                getMediaPlayerService().startTimer(TimePrefs.getInstance(DetailsMelodiesActivity.this).getTime());
            }
        });
        text_detailsMelodies_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the play handler: stop bounces out and play bounces in, then the
                // service timer stops and the label goes back to its prompt.
                updateFadeOutTimer();

                Animation bounceOutAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.bouns_out);
                text_detailsMelodies_stop.startAnimation(bounceOutAnimation);
                bounceOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        text_detailsMelodies_play.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                Animation bounceInAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.bouns_in);
                text_detailsMelodies_play.startAnimation(bounceInAnimation);
                bounceInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        text_detailsMelodies_stop.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getMediaPlayerService().stopTimer();
                text_detailsMelodies_timeLeft.setText("Click to Start Timer");
            }
        });

        frameLayout_detailsMelodies_selectMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a panel goes through addFragment, which also cancels the pending fade so
                // the controls stay visible while the panel is open.
                addFragment(addMusicFragment);
            }
        });
        frameLayout_detailsMelodies_changeVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the slider between GONE and VISIBLE and records the new state in
                // isSoundSliderShowing.
                if (isSoundSliderShowing) {
                    seekbar_detailsMelodies_volume.setVisibility(View.GONE);
                    isSoundSliderShowing = false;
                } else {
                    seekbar_detailsMelodies_volume.setVisibility(View.VISIBLE);
                    isSoundSliderShowing = true;
                }
                updateFadeOutTimer();
            }
        });
        frameLayout_detailsMelodies_setTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(setTimerFragment);
            }
        });

        imageView_detailsMelodies_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFadeOutTimer();
                // The icon is set to the state the item is about to enter: if it is not playing,
                // the icon becomes selected before playback starts.
                v.setSelected(!soundsItem.isPlaying());

                Handler handler = new Handler();
                // A zero delay still posts the work to the main thread's queue, so it runs after
                // this click returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starting playback records the item in PlayingPref and asks the service
                        // to create a MELODIES player with the item's saved sound volume.
                        if (!soundsItem.isPlaying()) {
                            getMediaPlayerService().setMelodiesDrawable(soundsItem.getWallpaperUrl());
                            soundsItem.setPlaying(true);
                            PlayingPref.getInstance(DetailsMelodiesActivity.this).saveCurrentPlayingSound(soundsItem.getWallpaperId(), soundsItem.getCategoryId());
                            // Downloaded items play from their OGG URL; bundled items play from
                            // their raw resource.
                            if (soundsItem.isDownloadedContent()) {
                                getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundsItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_TYPE.MELODIES, VolumePref.getInstance(DetailsMelodiesActivity.this).getSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()), 0, soundsItem);
                            } else {
                                getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundsItem.getSoundRaw(), MediaPlayerService.PLAYER_TYPE.MELODIES, VolumePref.getInstance(DetailsMelodiesActivity.this).getSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()), 0, soundsItem);
                            }
                        } else {
                            // Stopping marks the item paused, has the service release every
                            // player, then reloads the music list and pushes it to
                            // AddMusicFragment so its rows no longer show as playing.
                            soundsItem.setPlaying(false);
                            PlayingPref.getInstance(DetailsMelodiesActivity.this).pauseCurrentPlayingSound();
                            getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.RELEASE_ALL_PLAYERS, 0, 0, 0, 0, null);
                            initMusicArray();
                            addMusicFragment.updateAdapterData(musicItemArrayList);
                            // Forces the controls visible after stopping without restarting the
                            // fade timer.
                            linearLayout_detailsMelodies_viewGroupContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }, 0);
            }
        });

        // Only ACTION_UP counts as a tap: it restarts the fade timer and, if the controls have
        // faded out, fades them back in.
        imageView_detailsMelodies_background.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                updateFadeOutTimer();
                if (linearLayout_detailsMelodies_viewGroupContainer.getVisibility() == View.GONE) {
                    fadeInMainLayout();
                }
            }
            // Returning true consumes every event, including ACTION_DOWN, which is needed for the
            // ACTION_UP of the same gesture to reach this listener.
            return true;
        });
        seekbar_detailsMelodies_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The live player volume is changed only while the item plays, but the value is
                // always saved to VolumePref and the item, so the next playback starts at it.
                if (soundsItem.isPlaying()) {
                    getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CHANGE_VOLUME, 0, MediaPlayerService.PLAYER_TYPE.MELODIES, progress, 0, soundsItem);
                }
                VolumePref.getInstance(DetailsMelodiesActivity.this).saveSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId(), progress);
                soundsItem.setSoundVolume(progress);
                updateFadeOutTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        layout_detailsMelodies_setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decodes the wallpaper the same way initResources does and sets it as the device
                // wallpaper.
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                Bitmap bitmap;
                try {
                    // The text after "<package>/" is parsed as a drawable resource ID. If there is
                    // none or it is not a number, the whole URL is decoded as a file path instead.
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(soundsItem.getWallpaperUrl().split(getPackageName() + "/")[1]));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    bitmap = BitmapFactory.decodeFile(soundsItem.getWallpaperUrl());
                }
                // When neither decode yields a bitmap, the tap does nothing; a failure while
                // setting the wallpaper is only logged, so the toast appears only on success.
                if (bitmap != null) {
                    try {
                        myWallpaperManager.setBitmap(bitmap);
                        Toast.makeText(getApplicationContext(), soundsItem.getName() + " applied to your home screen", Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Undoes the fade-out done by screenFadeRunnable: the controls return over 500 ms and the
     * set-wallpaper button is hidden.
     */
    private void fadeInMainLayout() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.fade_in);
        fadeInAnimation.setDuration(500L);
        linearLayout_detailsMelodies_viewGroupContainer.setVisibility(View.VISIBLE);
        linearLayout_detailsMelodies_viewGroupContainer.startAnimation(fadeInAnimation);
        layout_detailsMelodies_setWallpaper.setVisibility(View.GONE);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current item so onCreateUI can restore it in preference to the intent extra.
        outState.putString(MY_EXTRA_SOUND_OBJECT, gson.toJson(soundsItem));
    }

    private void initResources() {
        // The fragment receives the list reference as it is when created; later reloads replace
        // musicItemArrayList, so they reach the fragment only through updateAdapterData.
        addMusicFragment = new AddMusicFragment(this, musicItemArrayList);
        setTimerFragment = new SetTimerFragment(this);

        if (soundsItem != null) {
            seekbar_detailsMelodies_volume.setProgress(soundsItem.getSoundVolume());
            text_detailsMelodies_title.setText(soundsItem.getName());

            String wallpaperUrl = soundsItem.getWallpaperUrl();
            // Using the URL as the Glide signature keys the cached image to that URL, so a
            // different wallpaper URL is not served from another item's cache entry.
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.placeholde_black)
                    .signature(new ObjectKey(wallpaperUrl));
            Glide.with(this).load(wallpaperUrl).apply(myOptions).into(imageView_detailsMelodies_background);

            // The controls' background color is derived from the wallpaper itself, decoded as a
            // resource id when the text after "<package>/" is a number and as a file path
            // otherwise; an empty or null URL skips this step.
            if (wallpaperUrl != null && !wallpaperUrl.isEmpty()) {
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(wallpaperUrl.split(getPackageName() + "/")[1]));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    bitmap = BitmapFactory.decodeFile(wallpaperUrl);
                }
                // The factor 0.25F is passed to the color helper along with the decoded bitmap,
                // which may be null if both decodes fail.
                int backgroundColor = MyColorUtils.createFadedBackgroundColorFromBitmap(bitmap, 0.25F);
                linearLayout_detailsMelodies_viewGroupContainer.setBackgroundColor(backgroundColor);
            }
        }
        changeIconIfMelodiesIsPlaying();
        // Banner ads are added only when the in-app status check fails.
        if (!MyPrefs.getInstance(DetailsMelodiesActivity.this).checkInappStatus()) {
            showAds();
        }
    }

    /**
     * Keeps the play icon's selected state equal to the item's playing flag; it is called at
     * start-up and whenever the service reports a change for this item.
     */
    private void changeIconIfMelodiesIsPlaying() {
        //Update the play icon on play or pause
        if (soundsItem.isPlaying()) {
            imageView_detailsMelodies_play.setSelected(true);
        } else {
            imageView_detailsMelodies_play.setSelected(false);
        }
    }

    /**
     * Returns the item, with any playing and volume changes made here, to the launching activity
     * as RESULT_OK before closing.
     */
    public void backButtonPressed(View view) {
        Intent intent = new Intent();
        intent.putExtra(MY_EXTRA_SOUND_OBJECT, gson.toJson(soundsItem));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back closes an open panel first, the music panel before the timer panel, and only leaves
        // the screen when neither is added.
        if (addMusicFragment.isAdded()) {
            removeFragment(addMusicFragment);
        } else if (setTimerFragment.isAdded()) {
            removeFragment(setTimerFragment);
        } else {
            backButtonPressed(imageView_detailsMelodies_back);
        }
    }

    public void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Does nothing for a null or detached fragment, so repeated calls are harmless.
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.slide_up, R.anim.slide_down
            ).remove(fragment).commit();
        }
    }

    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);//Apply animation
        // Both panels use the same container, so opening one replaces the other.
        transaction.replace(R.id.frameLayout_container, fragment);
        transaction.commit();
        // Cancels the pending fade so the controls do not disappear behind an open panel; closing
        // the music panel restarts it.
        screenFadeHandler.removeCallbacks(screenFadeRunnable);
    }

    @Override
    public void addMusicDownButtonClicked() {
        // Closing the music panel restarts the fade countdown that addFragment cancelled.
        removeFragment(addMusicFragment);
        updateFadeOutTimer();
    }

    @Override
    public void setTimmerDownButtonClicked() {

        Log.d("TimerDownButton", " clicked");
        // Closing the timer panel removes it without restarting the fade countdown.
        removeFragment(setTimerFragment);
    }

    @Override
    public void setTimmer() {
        //Start the timer through the play button
        text_detailsMelodies_play.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //sync the currently playing music item.
        if (MediaPlayerService.relaxingMediaPlayerMusic != null && MediaPlayerService.relaxingMediaPlayerMusic.isPlaying()) {
            // Copies the service's current music player name, playing flag and volume into the
            // matching list entry; this runs only when that player exists and is playing.
            updateMusicItemList(MediaPlayerService.relaxingMediaPlayerMusic.getSoundName(), MediaPlayerService.relaxingMediaPlayerMusic.isPlaying(),
                    MediaPlayerService.relaxingMediaPlayerMusic.getVolume());
        }
    }

    public void updateMusicItemList(String name, boolean isPlaying, int vol) {
        //Updates playing state and volume of the music item with the given name.
        int size = musicItemArrayList.size();
        // Linear search by name: only the first matching item is updated, and a name with no match
        // changes nothing.
        for (int i = 0; i < size; i++) { //searching the item in list by name.
            if (musicItemArrayList.get(i).getName().equals(name)) {
                musicItemArrayList.get(i).setPlaying(isPlaying);
                musicItemArrayList.get(i).setSoundVolume(vol);

                // The fragment row is refreshed only while the panel is attached; otherwise the
                // list change shows up when the panel is next opened.
                if (addMusicFragment.isAdded())
                    addMusicFragment.updateMusicItem(musicItemArrayList.get(i), i);
                break;
            }
        }
    }


    @Override
    public void updateTimerIfRunning(long time, boolean timerRunning) {
        // While running, the remaining time is shown, formatted by MyUtils.
        if (timerRunning) {
            text_detailsMelodies_timeLeft.setText("Timer will stop in " + MyUtils.secToTimeForDetailsScreen(time));
        } else {
            // When the timer has ended, the saved timer length goes back to the default, every
            // player is released and finishAffinity closes this activity and the ones below it in
            // the task.
            TimePrefs.getInstance(DetailsMelodiesActivity.this).saveTime(Constants.DEFAULT_TIME);
            getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.RELEASE_ALL_PLAYERS, 0, 0, 0, 0, null);
            try {
                finishAffinity();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void updateUI(String soundName, boolean isPlaying, int volume) {
        // The service reports changes for any sound; only a report whose name equals this screen's
        // item updates the play icon.
        if (soundName.equals(soundsItem.getName())) {
            soundsItem.setPlaying(isPlaying);
            changeIconIfMelodiesIsPlaying();
        }
    }

    public void updateMusicUI(String soundName, boolean isPlaying, int volume) {
        // Music updates from the service go straight to the list search in updateMusicItemList.
        updateMusicItemList(soundName, isPlaying, volume);
    }

    /**
     * Called on each interaction: removes any pending fade and posts a new one 7000 ms out, so the
     * controls fade only after 7 seconds without input.
     */
    private void updateFadeOutTimer() {
        // Clearing the animation here stops a fade-out in progress, so its end listener does not
        // run and the controls stay visible.
        if (linearLayout_detailsMelodies_viewGroupContainer.getVisibility() == View.VISIBLE) {
            linearLayout_detailsMelodies_viewGroupContainer.clearAnimation();
            linearLayout_detailsMelodies_viewGroupContainer.setVisibility(View.VISIBLE);
            layout_detailsMelodies_setWallpaper.setVisibility(View.GONE);
        }
        layout_detailsMelodies_setWallpaper.setVisibility(View.GONE);
        if (screenFadeHandler != null) {
            screenFadeHandler.removeCallbacks(screenFadeRunnable);
        } else {
            screenFadeHandler = new Handler();
        }
        // Hide the controls after a period without interaction
        screenFadeHandler.postDelayed(screenFadeRunnable, 7000L);

    }

    /**
     * Fades the controls out over 500 ms; when that ends they become GONE and the set-wallpaper
     * button fades in over 1000 ms, and a tap on the background reverses this through
     * fadeInMainLayout.
     */
    Runnable screenFadeRunnable = new Runnable() {
        @Override
        public void run() {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.fade_out);
            fadeOutAnimation.setDuration(500L);
            linearLayout_detailsMelodies_viewGroupContainer.startAnimation(fadeOutAnimation);

            Animation fadeInAnimationForSetWallpaperLayout = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.fade_in);
            fadeInAnimationForSetWallpaperLayout.setDuration(1000L);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linearLayout_detailsMelodies_viewGroupContainer.setVisibility(View.GONE);
                    layout_detailsMelodies_setWallpaper.setVisibility(View.VISIBLE);
                    layout_detailsMelodies_setWallpaper.startAnimation(fadeInAnimationForSetWallpaperLayout);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };

    /**
     * Receives the "localbroadcast" action registered in onCreateUI and resets this screen to not
     * playing, reloading the music list for the add-music panel.
     */
    class LocalBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("localbroadcast")) {
                initMusicArray();  //Reload the music list.
                addMusicFragment.updateAdapterData(musicItemArrayList);
                // Only the local flag and icon change here; no request is sent to the service.
                soundsItem.setPlaying(false);
                imageView_detailsMelodies_play.setSelected(false);
            }
        }
    }
}
