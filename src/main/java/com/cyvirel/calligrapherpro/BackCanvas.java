/*
 * A SurfaceView that routes touch input to a StrokeRenderThread. A single finger draws strokes in
 * the current pen mode, and two fingers zoom and pan that thread's viewport. At construction it
 * restores brush state, undo history and pen mode from the activity's retained CanvasSession, or
 * builds fresh ones. It writes undo and pen mode back to the session when the surface is
 * destroyed. The surface callbacks drive the thread's life: surfaceCreated starts it,
 * surfaceChanged allocates the canvas bitmap and configures it, and surfaceDestroyed stops and
 * joins it.
 */
package com.cyvirel.calligrapherpro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")

public class BackCanvas extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Built lazily by getThread and set back to null after the join in surfaceDestroyed, so every
     * new surface gets a new thread object.
     */
    private StrokeRenderThread thread;
    /**
     * 0 is the initial state, 1 is import (setModeImport) and 2 is draw (setModeDraw).
     * surfaceChanged branches on it and then always sets it to 2.
     */
    private int state = 0;
    /**
     * Static, so the size written by updateScreenSize is shared by every instance and read through
     * the static getters.
     */
    public static float screenHeight;
    public static float screenWidth;
    BrushStyle brushStyle;
    BrushState brushState;
    Bitmap textureBack;
    private Bitmap canvasBitmap;
    Bitmap penTexture;
    private boolean running;
    private boolean drawing;
    private UndoHistory undo;
    public int modePen=3;
    private MainActivity activity;
    private boolean multiTouch;
    /**
     * Pinch and pan tracking. A prevDistance of 0 means no baseline spacing yet, and previous
     * coordinates of 0 mean no previous sample.
     */
    float distance = 0, prevDistance = 0;
    float pointerX1 =0 , prevX1 = 0;
    float pointerY1 =0 , prevY1 = 0;
    float pointerX0 =0 , prevX0 = 0;
    float pointerY0 =0 , prevY0 = 0;
    float deltaX=0, deltaY =0;
    ArrayList<StrokeBounds> strokes = new ArrayList<StrokeBounds>();
    CanvasSession session;

    /**
     * The context must be a MainActivity because of the cast. In the session branch, brushStyle
     * and textureBack stay null and the retained BrushState is reused.
     */
    public BackCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity=(MainActivity)this.getContext();
        session = activity.getRetainedState();

        if(session!=null){
            brushState=session.getBrushState();
            undo=session.getUndo();
            this.setModePen(session.getPenMode());
            modePen=session.getPenMode();
        }else{
            brushStyle = new BrushStyle();
            textureBack = BitmapFactory.decodeResource(this.getResources(),R.drawable.texture);
            // canvasBitmap and penTexture are still null here, so the brush starts without a
            // canvas bitmap until surfaceChanged supplies one.
            brushState = new BrushState(canvasBitmap,textureBack,penTexture,brushStyle);
            undo=new UndoHistory();
        }
        updateScreenSize();
        getHolder().addCallback(this);

        setFocusable(true);
    }

    /**
     * Lower value plus half the gap, which equals the average: midpoint(100, 300) = 100 + 200/2 =
     * 200.
     */
    static float midpoint(float x, float y) {
        return Math.min(x, y) + Math.abs(x - y) / 2;
    }

    /**
     * Euclidean distance between two touch points, for example (0,0) and (3,4) gives sqrt(9+16) =
     * 5.
     */
    static float distance(float x0, float y0, float x1, float y1){
        float dx = x0 - x1;
        float dy = y0  - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float getScreenHeight() {
        return screenHeight;
    }


    public static float getScreenWidth() {
        return screenWidth;
    }

    public void updateScreenSize(){
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        BackCanvas.screenHeight = metrics.heightPixels;
        BackCanvas.screenWidth = metrics.widthPixels;
    }

    /**
     * Holds the surface holder's monitor while it writes the composed bitmap as a PNG and records
     * that bitmap's width and height in the pen settings. A path that cannot be opened throws
     * FileNotFoundException, while a failure to close is only printed.
     */
    public void saveToFile(int mode, String path) throws FileNotFoundException{

        synchronized (getHolder()) {
            OutputStream fOut;
            fOut = new FileOutputStream(path);
            getThread().composeBitmap().compress(Bitmap.CompressFormat.PNG,100,fOut);
            activity.getPenSettings().setWidth(getThread().composeBitmap().getWidth());
            activity.getPenSettings().setHeight(getThread().composeBitmap().getHeight());
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDrawing(boolean state) {
        drawing = state;
    }


    public boolean isRunning() {
        return running;
    }

    public void setModeImport() {
        state = 1;
    }

    public void setModeDraw() {
        state = 2;
    }

    public Bitmap getBitmapTextureBack(){
        return this.textureBack;
    }

    public Bitmap getBitmapTexturePen(){

        return penTexture;
    }

    public BrushState getCurrentState(){

        return brushState;
    }

    public int getModePen() {
        return modePen;
    }

    public int getProgressAlpha(){
        return activity.getAlphaProgress();

    }

    public int getProgressSize(){
        return activity.getSizeProgress();

    }


    /**
     * Lazily creates the render thread bound to this view and its holder.
     */
    public StrokeRenderThread getThread() {
        if (thread == null) {
            thread = new StrokeRenderThread(this, getHolder());
        }

        return thread;
    }

    public UndoHistory getUndo() {
        if (undo == null) {
            undo = new UndoHistory();
        }

        return undo;
    }

    /**
     * Events are consumed only while the render thread is active. Otherwise this returns false and
     * the view does not take the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean eventHandled = false;

        if (this.getThread().isActive()) {

            switch (event.getActionMasked()) {

                // With no break, ACTION_DOWN starts a stroke and then continues into the
                // ACTION_POINTER_DOWN check.
                case MotionEvent.ACTION_DOWN:

                    this.drawing = true;
                    this.getThread().beginStroke();

                case MotionEvent.ACTION_POINTER_DOWN:

                    if (event.getPointerCount() > 1){
                        multiTouch = true;

                        // The pivot moves to the midpoint of the two fingers only when the first
                        // finger is outside the top-left 250 by 200 pixel area, which ACTION_MOVE
                        // treats as a pan anchor.
                        if (event.getX(0) > 250 && event.getY(0) > 200){

                            this.getThread().getViewport().setPivot(midpoint(event.getX(0),event.getX(1)), midpoint(event.getY(0), event.getY(1)));
                        }
                    }

                break;

                // ACTION_UP ends the stroke and leaves multi-touch, then falls through to clear
                // the pinch and pan baselines.
                case MotionEvent.ACTION_UP:

                    multiTouch = false;
                    prevDistance = 0;
                    this.getThread().endStroke();

                case MotionEvent.ACTION_POINTER_UP:
                    prevDistance = 0;
                    prevX1 = 0;
                    prevY1 = 0;
                    prevX0 = 0;
                    prevY0 = 0;

                break;

                case MotionEvent.ACTION_MOVE:

                    if (multiTouch == false) {
                       this.getThread().drawStroke((int) event.getX(), (int) event.getY(), this.modePen);
                    }else if (event.getPointerCount()>1){

                        distance = distance(event.getX(0),event.getY(0), event.getX(1),event.getY(1));

                        // The first two-finger move only records the baseline spacing, so no zoom
                        // happens on that event.
                        if (prevDistance == 0){
                            prevDistance = distance;
                        }else{

                            // First finger resting in the top-left corner: only the second
                            // finger's motion pans. For example, if prevX1 is 400 and the finger
                            // is now at 430, the pan is 30 in x.
                            if (event.getX(0) < 250 && event.getY(0) < 200) {

                                pointerX1 = event.getX(1);
                                pointerY1 = event.getY(1);

                                // A previous value of 0 is read as no earlier sample, so the first
                                // move after a reset pans nothing.
                                if (prevX1 != 0 && prevY1 != 0)
                                    this.getThread().getViewport().pan(pointerX1 - prevX1, pointerY1 - prevY1);

                                prevX1 = pointerX1;
                                prevY1 = pointerY1;

                            } else {

                                // Zooms by the change in finger spacing in pixels, for example
                                // from 200 to 220 gives zoomBy(20).
                                this.getThread().getViewport().zoomBy(distance - prevDistance);
                                activity.updateZoomText();

                                pointerX1 = event.getX(1);
                                pointerY1 = event.getY(1);
                                pointerX0 = event.getX(0);
                                pointerY0 = event.getY(0);

                                if (prevX1 != 0 && prevY1 != 0 && prevX0 != 0 && prevY0 != 0){

                                    // On each axis, the finger that moved farther sets the pan
                                    // delta.
                                    if (Math.abs(pointerX1 - prevX1) > Math.abs(pointerX0 - prevX0)){
                                        deltaX = pointerX1 - prevX1;
                                    }else{
                                        deltaX = pointerX0 - prevX0 ;
                                    }

                                    if (Math.abs(pointerY1 - prevY1) > Math.abs(pointerY0 - prevY0)){
                                        deltaY = pointerY1 - prevY1;
                                    }else{
                                        deltaY = pointerY0 - prevY0 ;
                                    }

                                    // While the spread grows by more than 5 pixels the pan is
                                    // halved. For example, deltaX 10 with spread growth 8 pans 5.
                                    if (distance - prevDistance > 5){

                                        this.getThread().getViewport().pan(deltaX / 2, deltaY / 2);

                                    }else{

                                        this.getThread().getViewport().pan(deltaX, deltaY);

                                    }
                                }

                                prevX1 = pointerX1;
                                prevY1 = pointerY1;
                                prevX0 = pointerX0;
                                prevY0 = pointerY0;

                            }
                        }

                        prevDistance = distance;
                    }
                break;
            }

            // True for every action type while the thread is active, including ones no case
            // handles.
            eventHandled = true;

        }

        return eventHandled;
    }

    /**
     * Losing focus idles the thread. Regaining focus follows the same running-flag rule as setup.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {

            this.getThread().setIdle();

        } else {

            if (!this.isRunning()) {

                this.getThread().setActive();

            } else {

                this.getThread().setDone();
            }

        }
    }

    public void setModePen(int i){
        this.modePen=i;
    }

    /**
     * running true puts the thread into its done state, and false makes it active.
     */
    public void setup(boolean newRunning) {
        this.running = newRunning;

        if (this.running) {
            this.getThread().setDone();

        } else {
            this.getThread().setActive();
        }

    }

    /**
     * Stores the current brush state in the session. If the session is ready, the canvas is set up
     * directly. Otherwise, in state 0 a missing canvas bitmap is allocated, sized to the cached
     * imported picture (which becomes the texture with mode 0) or to the surface width and height.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            session = activity.getRetainedState();

            if (session != null) {

                session.setBrushState(this.brushState);

            }

        if (session.isReady()) {

            this.getThread().setupCanvas(false);

        } else {

            switch (state) {

                case 0:

                    Bitmap imported = activity.getImageStorage().loadCachedPicture();

                    if (this.brushState.getCanvasBitmap() == null) {

                        if (imported != null) {

                            canvasBitmap = Bitmap.createBitmap(imported.getWidth(), imported.getHeight(), Bitmap.Config.ARGB_8888);
                            this.brushState.setMode(0);
                            this.brushState.setTextureBitmap(imported);
                            this.brushState.setCanvasBitmap(canvasBitmap);
                        }else {

                            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            this.brushState.setCanvasBitmap(canvasBitmap);
                        }
                    }

                    this.getThread().setupCanvas(false);

                    break;

                case 1:

                    this.getThread().setupCanvas(false);

                    break;

                case 2:

                    this.getThread().setupCanvas(false);

                    break;
            }

            // Later surface changes skip the state 0 allocation branch.
            this.setModeDraw();

        }

        if (!this.isRunning()) {

            this.getThread().setActive();

        } else {

            this.getThread().setDone();

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {


        // The rendering flag is set before the thread starts, so its loop sees it on entry.
        this.getThread().startRendering();
        this.getThread().start();
    }

    /**
     * Saves undo and pen mode into the session, then stops rendering and joins the thread,
     * retrying on each interruption until the join completes.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        session.setUndo(undo);
        session.setPenMode(modePen);

        boolean retry = true;

        this.getThread().stopRendering();

        while (retry) {

            try {

                this.getThread().join();
                retry = false;

            } catch (InterruptedException e) {

            }
        }

        this.thread = null;

    }

}
