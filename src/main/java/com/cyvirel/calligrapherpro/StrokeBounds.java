package com.cyvirel.calligrapherpro;

import android.graphics.Bitmap;

public class StrokeBounds {

    float maxX;
    float maxY;

    float minX;
    float minY;

    Bitmap bitmap;

    /**
     * h and w become the maxima, and x and y the minima. Passing x = -1 marks the bounds as empty.
     */
    public StrokeBounds(int h, int w, int x, int y, Bitmap strokeBitmap){

        maxX = h;
        maxY = w;

        minX = x;
        minY = y;

        bitmap = strokeBitmap;

    }

    public void include(float x, float y){

        // Only minX is checked for the -1 marker; the first point then sets all four edges.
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
