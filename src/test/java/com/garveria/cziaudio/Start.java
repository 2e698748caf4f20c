package com.garveria.cziaudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.device.Speaker;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;

/**
 * The app's start: MainActivity under Robolectric as its host, with the cloud stand-in on
 * 127.0.0.1 and a stand-in speaker bonded to the Bluetooth adapter. It saves a picture of the
 * screen as target/start.png. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Cloud.server();
        Fresh.start();
        Devices.attach(new Speaker("MP10E00000001", "Welcome.mp3", "Opening hours.mp3"), "MP10E-00000001",
                "00:11:22:33:44:01");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main fragment shows before the settle loop, so the picture is of the
        // main screen.
        Cloud.await(() -> activity.mainFragment.isVisible());
        // About 2 s of idling (100 passes of 20 ms) lets background answers reach the main thread
        // and fill the screen before it is drawn.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. It is drawn only after the activity
        // is set up, so the size is not zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The main screen: " + picture.getAbsolutePath());
    }
}
