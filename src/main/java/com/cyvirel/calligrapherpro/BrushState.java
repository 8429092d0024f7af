/*
 * Holds the paint and fill mode of the current brush, along with the canvas bitmap and the texture
 * bitmap it draws with. The fill modes are solid color, tiled pattern, rendered gradient and
 * eraser, and BackCanvas also sets mode 0 for an imported picture. Every fill setter except
 * setPatternSize resets the paint before configuring it, so switching fill discards the previous
 * shader and color.
 */
package com.cyvirel.calligrapherpro;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.cyvirel.calligrapherpro.gradient.GradientLayer;
import com.cyvirel.calligrapherpro.gradient.GradientRenderer;

public class BrushState {

    /**
     * The unscaled source pattern, kept so setPatternSize always rescales from the original rather
     * than from an earlier copy.
     */
    Bitmap pattern;
    Bitmap canvasBitmap;
    Bitmap textureBitmap;
    Bitmap imageBitmap;
    Paint paint;
    BrushStyle style;
    GradientLayer gradientFill = null;
    GradientLayer gradientStart;
    GradientLayer gradientEnd;
    // 1 gradient, 2 texture, 3 solid color, 4 eraser
    int mode = 3;
    boolean stroking = false;
    boolean enabled = true;

    float angleX = 0;
    float angleY = 0;
    float angleZ = 0;

    public BrushState(Bitmap bitmapCanvas, Bitmap textureBitmap, Bitmap imageBitmap, BrushStyle style) {
        canvasBitmap = bitmapCanvas;
        this.textureBitmap = textureBitmap;
        this.imageBitmap = imageBitmap;
        this.style = style;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resetPaint();
    }

    /**
     * Repeat tiling on both axes, so a small bitmap covers any stroke area.
     */
    private Shader makeShader(Bitmap bitmap) {

        return new BitmapShader(bitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);
    }

    public void resetPaint(){

        paint.reset();
        paint.setColor(Color.WHITE);
        // setFlags replaces the whole flag set, so the second call keeps the first one's flag.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        paint.setFlags(paint.getFlags() | Paint.DITHER_FLAG);
    }

    public void setSolidColor(int color){

        mode = 3;
        paint.reset();
        paint.setColor(color);
    }

    /**
     * The first argument becomes the scaled width and the second the height. The mode switches to
     * 2 even when no pattern has been set, and in that case the paint is left as it was.
     */
    public void setPatternSize(int h, int w){

        mode = 2;

        if(pattern!=null){
            Bitmap patternSized = Bitmap.createScaledBitmap(pattern, h, w, true);
            Shader shader = this.makeShader(patternSized);
            paint.setShader(shader);
        }
    }

    /**
     * Stores the original, then tiles a 100 by 100 resampled copy.
     */
    public void setPattern(Bitmap bitmap){

        mode = 2;
        paint.reset();
        pattern = bitmap;

        bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        Shader shader = this.makeShader(bitmap);
        paint.setShader(shader);

    }

    public void setGradientFill(GradientLayer gradient){

        gradientFill = gradient;
    }

    /**
     * Renders the gradient into a bitmap the size of the canvas bitmap and stores it as the
     * texture. A canvas bitmap must already be set. The paint ends up white with no shader.
     */
    public void setGradient(GradientLayer fill, GradientLayer start, GradientLayer end){

        mode = 1;
        paint.reset();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        paint.setFlags(Paint.DITHER_FLAG);
        paint.setColor(Color.WHITE);

        GradientRenderer gradientRenderer = new GradientRenderer(fill,start,end,canvasBitmap.getWidth(),canvasBitmap.getHeight());

        textureBitmap = gradientRenderer.getBitmap();


    }

    public void setStroking(boolean stroke){

        stroking = stroke;
    }

    public void setEraserMode(){

        mode = 4;
        paint.reset();
        paint.setColor(Color.WHITE);
    }
    /**
     * Stores the code as given, with no range check.
     */
    public void setMode(int modeTxt){

        mode = modeTxt;
    }

    public void setCanvasBitmap(Bitmap bitmap){

        canvasBitmap = bitmap;
    }

    public void setGradientStart(GradientLayer layer){

        gradientStart=layer;
    }

    public void setEnabled(boolean enable){

        enabled = enable;
    }

    public int getMode(){

        return mode;
    }

    public void setTextureBitmap(Bitmap bitmap){

        textureBitmap = bitmap;

    }

    public void setGradientEnd(GradientLayer layer){

        gradientEnd=layer;
    }

    public BrushStyle getStyle(){

        return style;
    }

    public Bitmap getTextureBitmap(){

        return textureBitmap;
    }

    public Bitmap getCanvasBitmap(){

        return canvasBitmap;
    }

    public GradientLayer getGradientFill(){

        return gradientFill;
    }

    public GradientLayer getGradientStart(){

        return gradientStart;
    }

    public GradientLayer getGradientEnd(){

        return gradientEnd;
    }

    public Paint getPaint(){

        return paint;
    }

    public int getColor(){

        return paint.getColor();
    }

    public boolean isStroking(){

        return stroking;
    }

    public boolean isEnabled(){return enabled;};
}
