package com.selmevel.relaxingnaturesounds.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.ads.AdFragment;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

/**
 * Screens that drive MediaPlayerService. A new screen starts the service, and the screen binds it
 * while visible; each bind hands the service this screen, so the screen in front is the one the
 * service calls back.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected AdFragment adFragment;
    private MediaPlayerService mediaPlayerService;
    private boolean bound = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mediaPlayerService = ((MediaPlayerService.LocalBinder) binder).getService(BaseActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaPlayerService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification channel the service posts to is created by MyApplication.
        ContextCompat.startForegroundService(this, new Intent(this, MediaPlayerService.class));
        onCreateUI(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bound = bindService(new Intent(this, MediaPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A purchase made on another screen takes the banner away here.
        if (adFragment != null && adFragment.isAdded() && MyPrefs.getInstance(this).checkInappStatus())
            removeAds();
    }

    @Override
    protected void onStop() {
        // The service keeps running, as it was started; the last reference stays usable for the
        // service's own callbacks (e.g. the timer's end) that reach this screen.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        super.onStop();
    }

    /**
     * Null until the first bind completes.
     */
    public MediaPlayerService getMediaPlayerService() {
        return mediaPlayerService;
    }

    public abstract void onCreateUI(Bundle savedInstanceState);

    public abstract void updateUI(String soundName, boolean isPlaying, int volume);

    public abstract void updateTimerIfRunning(long seconds, boolean timerRunning);

    public abstract void showAds();

    public abstract void removeAds();
}
