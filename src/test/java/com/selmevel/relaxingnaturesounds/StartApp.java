package com.selmevel.relaxingnaturesounds;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): `mvn -B test -Dtest=StartApp`. Robolectric launches the real MainActivity
 * as the launcher would, with the stubs' local server up; the texts on the screen are printed and a
 * screenshot is saved to target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start(Integer.getInteger("localserver.port", 8765));
        try {
            MainActivity activity = Device.launch().get();
            Device.settle(2000);
            View root = Device.layout(activity);
            Device.settle(1500);
            root = Device.layout(activity);
            System.out.println("Screen texts: " + Device.texts(root));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The images' cross-fade starts at their first draw and runs on the looper's clock.
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
