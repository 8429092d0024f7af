/*
 * Plain holder for what BackCanvas keeps across surface and view recreation: brush state, undo
 * history, pen mode and a ready flag. Brush state and undo start as null and pen mode as 3.
 */
package com.cyvirel.calligrapherpro;

import com.cyvirel.calligrapherpro.storage.PictureState;

public class CanvasSession {

    BackCanvas canvas;
    PictureState storage;
    BrushState brushState;
    UndoHistory undo;
    /**
     * When true, surfaceChanged skips canvas bitmap allocation and sets up the canvas directly.
     */
    boolean ready = false;
    int penMode = 3;

    public CanvasSession(BackCanvas canvas, PictureState storage) {

        this.canvas = canvas;
        this.storage = storage;
    }

    public BrushState getBrushState() {

        return brushState;
    }

    public void setPenMode(int i) {

        penMode = i;
    }

    public void setBrushState(BrushState brushState) {

        this.brushState = brushState;
    }

    public void setUndo(UndoHistory undo) {
        this.undo = undo;
    }

    public void setReady(boolean bool) {
        this.ready = bool;
    }

    public UndoHistory getUndo() {

        return undo;
    }

    public boolean isReady() {

        return ready;
    }
    public int getPenMode() {

        return penMode;
    }

}
