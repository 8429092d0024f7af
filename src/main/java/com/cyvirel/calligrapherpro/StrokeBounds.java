/*
 * Axis-aligned bounding box of a stroke plus the bitmap it belongs to. include grows the box point
 * by point.
 */
package com.cyvirel.calligrapherpro;

import android.graphics.Bitmap;

public class StrokeBounds {

    float maxX;
    float maxY;

    float minX;
    float minY;

    Bitmap bitmap;

    /**
     * Passing minX = -1 marks the bounds as empty.
     */
    public StrokeBounds(int maxX, int maxY, int minX, int minY, Bitmap strokeBitmap){

        this.maxX = maxX;
        this.maxY = maxY;

        this.minX = minX;
        this.minY = minY;

        bitmap = strokeBitmap;

    }

    /**
     * On empty bounds, the first point sets all four edges, and each later point only extends
     * them. Starting empty, include(10,20) then include(5,30) gives min (5,20) and max (10,30).
     */
    public void include(float x, float y){

        if (minX == -1) {
            minX = x;
            minY = y;

            maxX = x;
            maxY = y;

        } else {

            if (x < minX)
                minX = x;
            if (y < minY)
                minY = y;

            if (x > maxX)
                maxX = x;
            if (y > maxY)
                maxY = y;
        }
    }
}
