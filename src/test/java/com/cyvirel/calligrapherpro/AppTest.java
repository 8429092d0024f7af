package com.cyvirel.calligrapherpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A started app with its surface up, as each job's test begins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    BackCanvas canvas;

    @Before
    public void open() {
        controller = Device.start();
        activity = controller.get();
        canvas = activity.getCanvas();
    }

    @After
    public void stop() {
        Device.surfaceDown(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog menuDialog(int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    Bitmap bitmap() {
        return canvas.getCurrentState().getCanvasBitmap();
    }
}
