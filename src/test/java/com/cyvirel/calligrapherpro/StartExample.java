package com.cyvirel.calligrapherpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host and does the device's part: it hands the canvas its surface, then
 * composes the surface with the window into target/window.png.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void writeWindowPng() throws Exception {
        MainActivity activity = Device.start().get();
        BackCanvas canvas = activity.getCanvas();

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas compositor = new Canvas(screen);
        window.draw(compositor);
        // The surface shows through the window where the canvas stands; the panel lies over it.
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        compositor.drawBitmap(canvas.getThread().composeBitmap(), at[0], at[1], null);
        View panel = activity.getToolPanel();
        panel.getLocationInWindow(at);
        compositor.translate(at[0], at[1]);
        panel.draw(compositor);
        try (FileOutputStream out = new FileOutputStream("target/window.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Device.surfaceDown(activity);
    }
}
