/*
 * Configures the pen's main stroke paint and a thin 2 pixel edge paint from size, alpha, color,
 * shadow and texture. It also keeps a nib offset vector of length size along the current angle,
 * recomputed whenever size or angle changes. Shadow slider positions are only stored here. The
 * shadow is always drawn in the current color and is dropped for sizes above 80.
 */
package com.cyvirel.calligrapherpro;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import static android.graphics.Paint.Cap.ROUND;

public class BrushStyle {

    int size =20;
    /**
     * Field initializers run in order, so size is already 20 here and each offset is 20 × cos(π/4)
     * ≈ 14.14.
     */
    float offsetX = (float) (size * Math.cos(Math.PI / 4));
    float offsetY = (float) (size * Math.sin(Math.PI / 4));
    /**
     * In radians, about π/4, matching the initial offsets above.
     */
    float angle = 0.785f;
    int alpha = 255;
    int shadowAngleProgress;
    int shadowSizeProgress;
    int shadowRadiusProgress;
    int color;
    float shadowRadius;
    float shadowDx;
    float shadowDy;

    Paint strokePaint = new Paint();
    Paint edgePaint = new Paint();
    private int rotation = 0;

    public BrushStyle() {

        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(size);

        strokePaint.setStrokeCap(ROUND);
        strokePaint.setAlpha(alpha);

        edgePaint.setStrokeWidth(2f);
        edgePaint.setAntiAlias(true);
        edgePaint.setStrokeCap(ROUND);
    }

    private Shader makeShader(Bitmap bitmap) {

        return new BitmapShader(bitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);
    }

    public int getColor() {

        return color;
    }

    /**
     * The shadow takes the current color, so setColor should precede it when both change.
     */
    public void setShadow(float r, float dx, float dy) {

        shadowRadius = r;
        shadowDx = dx;
        shadowDy = dy;

        strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, this.color);
    }

    public void setColor(int color) {

        // reset clears the shader, stroke width and cap. Color, shadow, cap, anti-alias, alpha and
        // the edge width are restored below, so setSize must follow to get the stroke width back.
        strokePaint.reset();
        edgePaint.reset();

        this.color = color;

        strokePaint.setColor(this.color);
        edgePaint.setColor(this.color);
        strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, this.color);
        strokePaint.setStrokeCap(ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setAlpha(alpha);

        edgePaint.setAntiAlias(true);
        edgePaint.setStrokeCap(ROUND);
        edgePaint.setStrokeWidth(2f);

    }

    /**
     * For modes 3 and 6, degrees are converted to radians and the offset is recomputed: 90 gives
     * π/2 and offsets (0, size). Mode 4 only stores the degrees in rotation, and other modes
     * change nothing.
     */
    public void setRotation(int i, int brushMode) {

        if (brushMode == 3 || brushMode == 6) {

            angle = (float) (i * Math.PI);
            angle = angle / 180;
            offsetX = (float) (size * Math.cos(angle));
            offsetY = (float) (size * Math.sin(angle));
        }

        if (brushMode == 4) {

            rotation = i;

        }
    }

    public void setShadowProgress(int angle, int size, int radius) {

        shadowAngleProgress = angle;
        shadowSizeProgress = size;
        shadowRadiusProgress = radius;
    }

    /**
     * The stroke alpha is read before reset and restored afterwards. Stroke width and shadow are
     * not set again here, so a setSize call is needed to bring them back.
     */
    public void setTexture(Bitmap bitmap) {

        int lastAlpha = strokePaint.getAlpha();

        strokePaint.reset();
        edgePaint.reset();

        Shader shader = this.makeShader(bitmap);
        strokePaint.setShader(shader);
        edgePaint.setShader(shader);

        strokePaint.setStrokeCap(ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setAlpha(lastAlpha);

        edgePaint.setAntiAlias(true);
        edgePaint.setStrokeCap(ROUND);
        edgePaint.setStrokeWidth(2f);
    }

    public int getShadowAngleProgress() {

        return shadowAngleProgress;
    }


    /**
     * Also recomputes the nib offset: size 40 at π/4 gives about (28.28, 28.28). Above 80 the
     * shadow is cleared, and otherwise the stored shadow is reapplied.
     */
    public void setSize(int i) {

        size = i;

        strokePaint.setStrokeWidth(size);
        offsetX = (float) (size * Math.cos(angle));
        offsetY = (float) (size * Math.sin(angle));

        if (size > 80) {

            strokePaint.setShadowLayer(0, 0, 0, this.color);

        } else {

            strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, this.color);
        }
    }

    public int getShadowRadiusProgress() {

        return shadowRadiusProgress;
    }

    /**
     * Also remembered in alpha so setColor can restore it after its reset.
     */
    public void setAlpha(int i) {

        alpha = i;

        strokePaint.setAlpha(alpha);
        edgePaint.setAlpha(alpha);

    }

    public int getShadowSizeProgress() {

        return shadowSizeProgress;
    }

    public int getSize() {

        return size;
    }

    public Paint getStrokePaint() {
        return this.strokePaint;
    }

    public float getOffsetY() {

        return this.offsetY;

    }

    public float getOffsetX() {

        return this.offsetX;

    }

    public int getRotation() {

        return this.rotation;

    }

    public Paint getEdgePaint(){

        return this.edgePaint;
    }

}
