/*
 * A square preview view that strokes a fixed curve with the pen's color and width plus a drop
 * shadow. Measuring sizes it to the shorter side and builds the path. Each setter updates the
 * paint or path and invalidates the view to redraw.
 */
package com.cyvirel.calligrapherpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

    // View dimension
    int size;
    int maxDimension;

    //Drawing values
    int strokeWidth=10;
    float radius=10;
    float dx=5;
    float dy=5;
    float directionX=1;
    float directionY=0;
    float sizeViewer=1;

    // Colors
    int color;
    int colorShadow;


    // Paint and path
    Paint paint;
    Path path;

    // Center of the view
    private float centerX;
    private float centerY;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs,int defaultStyle) {
        super(context,attrs,defaultStyle);
        initPaint(context);
    }

    /**
     * UNSPECIFIED yields 200 pixels, and both EXACTLY and AT_MOST take the given size.
     */
    private int measureSize(int measureSpec){
        int mode= MeasureSpec.getMode(measureSpec);
        int size=MeasureSpec.getSize(measureSpec);
        if(mode==MeasureSpec.UNSPECIFIED){
            return 200;
        }
        return size;
    }

    private void initPaint(Context context) {

        this.paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The view measures itself square on the shorter side, so both centres use that side.
     */
    private void computeCenter(){
        this.centerX=size*0.5f;
        this.centerY=size*0.5f;
        //now build the path
        this.updatePath();
    }

    /**
     * Samples u = i/10 − 2.5 from −2.5 to 2.4 over 50 points, with x = centerX + u·centerX/3 and y
     * = centerY + 1.5·centerY·u·e^(−u²). With center 100, i = 25 gives (100, 100) and i = 0 gives
     * about (16.7, 99.3).
     */
    private void updatePath(){

        path = new Path();
        for(int i=0;i<50;i++){
            double u =  (((double)i / 10) - 2.5);
            if(i==0){
                path.moveTo((float)(centerX/3f * u)+centerX,(float)(Math.pow(Math.E, -u * u) * u) * centerY*1.5f+centerY);
            }else{
                path.lineTo((float)(centerX/3f * u)+centerX, ((float) (Math.pow(Math.E, -u * u) * u)) * centerY*1.5f+centerY);
            }
        }

        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The shadow offset is the (dx, dy) step scaled by the cosine and sine set in setAngle.
        paint.setShadowLayer(radius, directionX * dx , directionY * dy, colorShadow);

    }

    /**
     * Zero radius and offset remove the visible shadow, and the direction returns to +x.
     */
    public void reset() {

        radius=0;
        dx=0;
        dy=0;
        directionX=1;
        directionY=0;
        this.updatePath();
        invalidate();
    }

    /**
     * The shadow color follows the pen color, and widths are capped at 80, so 120 becomes 80.
     */
    public void setColorAndWidth (int width, int colorPen){

        this.color= colorPen;
        this.colorShadow= colorPen;

        if (width > 80) {

            this.strokeWidth= 80;

        }else{

            this.strokeWidth= width;

        }

        paint.setColor(colorPen);
        paint.setStrokeWidth(strokeWidth);
        paint.setShadowLayer(radius, directionX * dx , directionY * dy, colorShadow);

        invalidate();
    }

    public int getColorShadow(){

        return colorShadow;

    }

    /**
     * Returns the applied offset, which is dx scaled by the direction cosine.
     */
    public float getDx(){

        return dx*directionX;

    }

    public float getDy(){

        return dy*directionY;

    }

    public float getRadius(){

        return radius;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears to transparent before drawing the path.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        canvas.drawPath(this.path,this.paint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wspec=measureSize(widthMeasureSpec);
        int hspec=measureSize(heightMeasureSpec);
        this.size=Math.min(wspec,hspec);
        this.maxDimension=Math.max(wspec, hspec);
        this.setMeasuredDimension(size, size);
        this.computeCenter();
    }

    /**
     * The angle is in degrees, so 90 gives a direction of about (0, 1).
     */
    public void setAngle(float angle){

        this.directionX=(float)Math.cos(angle / 180 * Math.PI);
        this.directionY=(float)Math.sin(angle / 180 * Math.PI);
        this.updatePath();
        invalidate();
    }

    public void setColorShadow(int color){

        this.colorShadow=color;
        this.updatePath();
        invalidate();

    }

    /**
     * Maps the slider value to a radius: 0 gives 2 and 80 gives 10.
     */
    public void setRadius(int radi){

        this.radius =(radi+20)/10f;
        this.updatePath();
        invalidate();
    }

    /**
     * Integer division, so size 5 gives an offset of 2.
     */
    public void setSize(int size){
        this.dx=size/2;
        this.dy=size/2;
        this.updatePath();
        invalidate();

    }
}
