/*
 * Builds a 50 by 50 bitmap filled with one color, then punches 50 random transparent points and 50
 * random transparent lines through it. Each getTexture call builds a new random texture and
 * replaces the stored one.
 */
package com.cyvirel.calligrapherpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.Random;

public class TextureGenerator {

    Bitmap texture;
    int color;

    public TextureGenerator(int color){

        this.color = color;

    }

    private Bitmap buildTexture(){

            texture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            p.setColor(color);

            Paint erase = new Paint();
            Random rand = new Random();
            // CLEAR sets touched pixels to fully transparent whatever the paint's color.
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Canvas bgCanvas = new Canvas(texture);

            bgCanvas.drawRect(0, 0, 50, 50, p);

            for (int i = 0; i < 50; i++){

                // nextInt(50) returns 0 to 49, so every point and line endpoint falls inside the
                // bitmap.
                bgCanvas.drawPoint(rand.nextInt((50)), rand.nextInt(50), erase);

            }

            for (int i = 0; i < 50; i++) {

                bgCanvas.drawLine(rand.nextInt((50)), rand.nextInt(50), rand.nextInt((50)), rand.nextInt(50), erase);

            }

        return texture;
    }

    public Bitmap getTexture(){

        return this.buildTexture();
    }

}
