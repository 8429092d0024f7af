package com.cyvirel.calligrapherpro;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device's part for the tests: it starts the activity and hands the canvas the surface
 * calls and touches that a screen would.
 */
public class Device {

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        surfaceUp(controller.get());
        return controller;
    }

    /**
     * surfaceCreated and surfaceChanged at the canvas's laid-out size.
     */
    public static void surfaceUp(MainActivity activity) {
        BackCanvas canvas = activity.getCanvas();
        SurfaceHolder holder = canvas.getHolder();
        canvas.surfaceCreated(holder);
        canvas.surfaceChanged(holder, 0, canvas.getWidth(), canvas.getHeight());
    }

    public static void surfaceDown(MainActivity activity) {
        activity.getCanvas().surfaceDestroyed(activity.getCanvas().getHolder());
    }

    /**
     * One finger: down at the first point, a move to each point, up at the last.
     */
    public static void stroke(BackCanvas canvas, float... xy) {
        touch(canvas, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 0; i < xy.length; i += 2) {
            touch(canvas, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(canvas, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** The canvas bitmap's pixel under a screen point, through the viewport. */
    public static int pixelAt(BackCanvas canvas, float x, float y) {
        ZoomViewport viewport = canvas.getThread().getViewport();
        return canvas.getCurrentState().getCanvasBitmap().getPixel((int) viewport.toImageX(x), (int) viewport.toImageY(y));
    }

    static void touch(BackCanvas canvas, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        canvas.onTouchEvent(event);
        event.recycle();
    }
}
