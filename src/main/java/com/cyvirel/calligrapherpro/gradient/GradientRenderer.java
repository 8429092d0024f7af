/*
 * Renders up to three gradient layers into a fresh ARGB bitmap of a target size. Layer positions
 * are stored relative to the editor's measured size, kept as GradientLayer's static scale, and
 * createShader rescales them to this bitmap so a layer drawn in a small editor can be output at
 * any resolution. Layer one is always drawn; layers two and three are composited over it only when
 * present and selected.
 */
package com.cyvirel.calligrapherpro.gradient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GradientRenderer {
    GradientLayer layer;
    GradientLayer layer2;
    GradientLayer layer3;
    Bitmap bitmap;
    int width;
    int height;

    /**
     * layer must be non-null because render dereferences it directly; layer2 and layer3 may be
     * null.
     */
    public GradientRenderer(GradientLayer layer, GradientLayer layer2, GradientLayer layer3,int w, int h){
        this.layer = layer;
        this.layer2 = layer2;
        this.layer3 = layer3;
        this.width = w;
        this.height = h;
    }

    public Bitmap render(){
        // Each call allocates a new bitmap and replaces the cached one.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setDither(true);
        Paint paint2 = new Paint();
        // Until a shader replaces it, each upper paint carries an alpha-0 color, so its full-size
        // rect leaves layer one unchanged.
        paint2.setColor(Color.argb(0,Color.red(layer.getStartColor()), Color.green(layer.getStartColor()), Color.blue(layer.getStartColor())));
        paint2.setDither(true);
        Paint paint3 = new Paint();
        paint3.setColor(Color.argb(0,Color.red(layer.getStartColor()), Color.green(layer.getStartColor()), Color.blue(layer.getStartColor())));
        paint3.setDither(true);
        paint.setShader(createShader(layer));
        if(layer2 != null && layer2.isSelected()){
            // reset clears dither and the placeholder color, so dither is set again and the shader
            // then supplies the fill.
            paint2.reset();
            paint2.setDither(true);
            paint2.setShader(createShader(layer2));
        }
        if(layer3 != null && layer3.isSelected()) {
            paint3.reset();
            paint3.setDither(true);
            paint3.setShader(createShader(layer3));
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.drawRect(0, 0, width, height, paint2);
        canvas.drawRect(0, 0, width, height, paint3);
        return bitmap;
    }

    public Shader createShader(GradientLayer gradientItem) {
        Shader newShader;
        // Maps editor coordinates to bitmap pixels: with editor scale 700 and width 1400, a startX
        // of 350 becomes 350 × 1400 / 700 = 700.
        float startX = gradientItem.getStartX() * width / GradientLayer.getScaleX();
        float endX = gradientItem.getEndX() * width / GradientLayer.getScaleX();
        float startY = gradientItem.getStartY() * height / GradientLayer.getScaleY();
        float endY = gradientItem.getEndY() * height / GradientLayer.getScaleY();
        switch (gradientItem.getType()) {
            case GradientLayer.LINEAR:
                newShader = new LinearGradient(startX, startY, endX, endY, gradientItem.getStartColor(), gradientItem.getEndColor(), Shader.TileMode.CLAMP);
                break;
            case GradientLayer.RADIAL:
                float layerRadius = gradientItem.updateRadius();
                // The radius is the layer's radius times the mean of the horizontal and vertical
                // size ratios. Rendering a 700×400 editor layer at 1400×800 gives ratios 2 and 2,
                // so (1 + 1) doubles it.
                float radius = ((width / GradientLayer.getScaleX() / 2.0f) + (height / GradientLayer.getScaleY() / 2.0f)) * layerRadius;
                newShader = new RadialGradient(startX, startY, radius, gradientItem.getStartColor(), gradientItem.getEndColor(), Shader.TileMode.CLAMP);
                break;
            default:
                // Unknown types yield no shader, leaving the paint's own color.
                newShader = null;
                break;
        }
        return newShader;
    }

    /**
     * Renders on first access and returns the cached bitmap afterwards.
     */
    public Bitmap getBitmap() {
        if(bitmap == null){
            bitmap = render();
        }
        return bitmap;
    }

}
