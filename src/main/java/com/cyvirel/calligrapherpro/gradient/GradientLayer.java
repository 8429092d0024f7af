/*
 * Holds one gradient layer: start and end colours and points, a LINEAR or RADIAL type, a selected
 * flag and a 100 x 100 preview bitmap. The points are in the editing view's coordinates, and
 * drawBitmap shrinks them to the preview through the shared static scales. renderBitmap redraws on
 * every call, so changes made through the setters appear on the next render.
 */
package com.cyvirel.calligrapherpro.gradient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GradientLayer {
	
	int startColor=Color.BLACK;
	int endColor=Color.WHITE;
	float startX=0;
	float endX = 100;
	float startY=0;
	float endY=100;
	float radius = 25;
	int type;
	boolean selected = false;
	Bitmap bitmap;
	
	public static final int LINEAR = 0;
	public static final int RADIAL = 1;
	/**
	 * These scales are static and shared by every layer. GradientView sets them when it is made and
	 * again when it is measured; before that they are zero, and 100 / scale becomes infinite. For
	 * example, a scale of 400 gives a multiplier of 0.25, so x = 200 maps to 50 in the 100 px
	 * preview.
	 */
	static float scaleX, scaleY;
	
	public GradientLayer(){
		
	}
	
	/**
	 * Also renders the first preview, unselected, using the current static scales.
	 */
	public GradientLayer(int startC, int endC, int t, float startx, float starty, float endx, float endy){
		startColor = startC;
		endColor = endC;
		type = t;
		startX = startx;
		endX = endx;
		startY = starty;
		endY = endy;
		radius = Math.abs((startx - endx)*(startx - endx) + (starty - endy)*(starty - endy));
		
		drawBitmap(false);
	}
	
	/**
	 * Paints the layer into a new 100 x 100 bitmap over a dark grey background, with the shaded
	 * rectangle drawn over a white one so translucent colours show white beneath them. For RADIAL,
	 * the radius is recomputed as the start-to-end distance and scaled by the diagonal of the two
	 * multipliers: scales of 400 and 200 give multipliers of 0.25 and 0.5 and a radius factor of
	 * about 0.56.
	 */
	private void drawBitmap(boolean drawRect){
		Shader shader;

		float multx = 100 / scaleX;
		float multy = 100 / scaleY;
		
		float hypotenuseMultiplier = (float)Math.sqrt(multx*multx + multy*multy);
		bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

		Paint p = new Paint();
		Paint rectPaint = new Paint();
		rectPaint.setColor(Color.WHITE);
		
		if(type == RADIAL){
			radius = (float) Math.sqrt((startX - endX)*(startX - endX) + (startY - endY)*(startY - endY));
			shader = new RadialGradient(startX * multx, startY * multy, radius * hypotenuseMultiplier, new int[]
					{ startColor, endColor }, null, Shader.TileMode.CLAMP);
		}
		
		else shader = new LinearGradient(startX * multx, startY * multy, endX * multx, endY*multy, new int[]
				{ startColor, endColor }, null, Shader.TileMode.CLAMP);

		Canvas  canvas1 = new Canvas(bitmap);
		p.setShader(shader);
		canvas1.drawRGB(20, 20, 20);
		
		// The selected layer gets a wider white frame
		if(drawRect){
			canvas1.drawRect(3, 3, 98, 98, rectPaint);
			canvas1.drawRect(3, 3, 98, 98, p);
		}
		else{
			canvas1.drawRect(1, 1, 99, 99, rectPaint);
			canvas1.drawRect(1, 1, 99, 99, p);
		}
		
		
	}
	
	public static void setScaleX(float s){
		scaleX = s;
	}
	
	public static void setScaleY(float s){
		scaleY = s;
	}
	
	public static float getScaleX(){
		return scaleX;
	}
	
	public static float getScaleY(){
		return scaleY;
	}
	
	
	/**
	 * Averages each RGB channel by halving before adding, which keeps the sum within 0..255: (255,
	 * 0, 0) and (0, 0, 255) give (127, 0, 127). Alpha is always 0, so the result is transparent.
	 */
	public int getMidColor(){
		int r1 = Color.red(startColor);
		int g1 = Color.green(startColor);
		int b1 = Color.blue(startColor);
		
		int r2 = Color.red(endColor);
		int g2 = Color.green(endColor);
		int b2 = Color.blue(endColor);
		
		return Color.argb(0, r1/2 + r2/2, g1/2 + g2/2, b1/2 + b2/2);
	}
	
	/**
	 * Allocates a fresh bitmap on every call; true draws the layer with the selected framing.
	 */
	public Bitmap renderBitmap(boolean selectedLayer){
		
		drawBitmap(selectedLayer);
		return this.bitmap;
		
	}
	
	public void setStartX(float x){
		startX = x;
	}
	
	public void setStartColor(int color){
		startColor = color;
	}
	
	public void setEndX(float x){
		endX= x;
	}
	
	public void setEndColor(int color){
		endColor = color;
	}
	
	public void setSelected(boolean b){
		selected = b;
	}
	
	public boolean isSelected(){
		return this.selected;
	}
	
	public int getStartColor(){
		return this.startColor;
	}
	
	public void setStartY(float y){
		startY = y;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getEndColor(){
		return this.endColor;
	}
	
	public void setEndY(float y){
		endY= y;
	}
	
	public int getType(){
		return this.type;
	}
	
	/**
	 * Stores and returns the straight-line distance between the two points; for example, (0, 0) to
	 * (30, 40) gives 50.
	 */
	public float updateRadius(){
		radius = (float) Math.sqrt((startX - endX)*(startX - endX) + (startY - endY)*(startY - endY));
		return radius;
	}
	
	public float getStartX(){
		return this.startX;
	}
	
	public float getEndX(){
		return this.endX;
	}
	
	public float getStartY(){
		return this.startY;
	}
	
	public float getEndY(){
		return this.endY;
	}
	
	
	
}
