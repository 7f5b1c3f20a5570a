package com.selmevel.relaxingnaturesounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: does the device's part around the real app (a media decoder that can play the
 * app's sources, the system creating the bound service) and starts MainActivity as the launcher does.
 */
public final class Device {
    public static MediaPlayerService service;

    private Device() {
    }

    /**
     * The device's part: a fresh process (the manifest's DatabaseProvider created anew on this
     * test's files, once per test), playable media and a real service behind bindService.
     */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Application app = RuntimeEnvironment.getApplication();
        if (ReflectionHelpers.getStaticField(DatabaseProvider.class, "context") != app) {
            ReflectionHelpers.setStaticField(DatabaseProvider.class, "databaseHelper", null);
            Robolectric.setupContentProvider(DatabaseProvider.class, BuildConfig.APPLICATION_ID);
        }
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
    }

    /** Starts the app from the launcher and lets it settle. */
    public static ActivityController<MainActivity> launch() {
        install();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle(300);
        return controller;
    }

    /** Runs the main looper for a while so background work (loaders, Glide, tasks) can deliver. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the shown TextViews, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Lays the window out at a phone size, as the device's screen would. */
    public static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }
}
