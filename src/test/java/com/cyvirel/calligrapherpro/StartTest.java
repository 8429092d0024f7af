/*
 * Writes a pen colour and a background colour into the activity's preferences, starts the app
 * through the Device helper, and then checks three things: the application class, that the canvas
 * bitmap matches the canvas view's size, and that both stored colours were applied.
 */
package com.cyvirel.calligrapherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsWithStoredColoursAndASurfaceSizedCanvas() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the colours are stored before the activity starts and
        // reads them.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("colorpen", 0xFF123456).putInt("colorbackground", 0xFFABCDEF).commit();

        MainActivity activity = Device.start().get();

        assertTrue(activity.getApplication() instanceof MyApplication);
        BackCanvas canvas = activity.getCanvas();
        Bitmap bitmap = canvas.getCurrentState().getCanvasBitmap();
        assertEquals(canvas.getWidth(), bitmap.getWidth());
        assertEquals(canvas.getHeight(), bitmap.getHeight());
        assertEquals(0xFF123456, activity.getPen().getStrokePaint().getColor());
        assertEquals(0xFFABCDEF, canvas.getCurrentState().getColor());
        // Takes the surface down again once the checks have passed.
        Device.surfaceDown(activity);
    }
}
