package com.cyvirel.calligrapherpro;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 
 * Этот класс предназначен для рисования линии, из которых складывается штрих.
 * Начать штрих можно функцией beginStroke(). Эта функция помечает возможность undo.
 *  
 * Чтобы нарисовать линию от текущей кисти до точки (x, y), используется drawStroke(x, y, mode).
 * 
 * Завершить штрих можно вызовом endStroke(). При этом тоже выполняется пометка undo.
 *
 *
 * Use this class for a stroke lines drawing.
 * It begins a stroke with beginStroke() method. It marks the undo-state at the beginning.
 * 
 * drawStroke(x, y, mode) draws a line from current brush position to (x, y) point.
 * 
 * endStroke() method completes a stroke. It stores undo-state at the end too.
 * 
 *
 */

@SuppressLint("NewApi") public class StrokeRenderThread extends Thread {
	private SurfaceHolder surfaceHolder; // Поверхность для рисования пером

	private PaintFlagsDrawFilter drawFilter; // Сглаживание контуров скошенной
	// линии при повороте

	private BackCanvas backCanvas; // Ссылка на класс с битмапом и кистью.

	private BrushState canvasState; // Битмап и другие данные холста

	private boolean running; // Флаг - работает ли поток рисования

	private ZoomViewport viewport; // Масштаб и смещение вида

	private Canvas strokeCanvas; // Холст на битмапе, куда идет перо

	private Canvas surfaceCanvas;  // Холст на экране, куда идет перо

	public BrushStyle brushSettings; // Сохранение кисти (размер итд)

	// Переменные ниже полезны для рисования кривых безье
	private float lastX = -1f;  // X последней из нарисованных точек линии
	private float lastY = -1f;  // Y последней из нарисованных точек линии
	private float anchorX;      // Первая из контрольных точек кривой, 
	// которую рисуем
	//the first bezier control point
	private float anchorY;      // Y первой контрольной точки кривой, 
	// которую рисуем. 
	float curveX = 0f;          // X точки на кривой
	float curveY = 0f;          // Y точки на кривой
	float prevX = 0f;           // Предыдущий X последнего из нарисованных
	//  отрезков прямой
	//the previous bezier point on a curve
	float prevY = 0f;
	// Переменные для эмуляции давления пера на экран 
	float pressure = 1f;
	float pressureScale = 1f;
	float pressureRatio = 1f;
	float pressureStep = 0f;
	// Переменные для рисования каллиграфического пера
	float angleAlpha = 1f;
	float deltaX = 1f;
	float deltaY = 1f;
	// Состояние отрисовки: 0 - ожидание, 1 - рисование, 2 - выключено
	private int renderState;
	int segmentCount; // Длина отрезка для текущего сегмента штриха

	float bitmapWidth;
	float bitmapHeight;

	int frameDelay = 10; // Задержка кадров. 

	double stepSize;

	StrokeBounds currentStroke;

	ArrayList<StrokeBounds> strokes = new ArrayList<StrokeBounds>();

	public StrokeRenderThread(BackCanvas argCanvas, SurfaceHolder surfaceHolder) {
		backCanvas = argCanvas;
		canvasState = argCanvas.getCurrentState();
		this.surfaceHolder = surfaceHolder;
		// Turns on anti-aliasing and bitmap filtering on the canvas it is set on; run() sets it
		// only between strokes.
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Round caps let eraser segments join without gaps. The first eraser point is drawn as a
		// circle of the same diameter.
		erasePaint = new Paint();
		erasePaint.setAntiAlias(true);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		brushSettings = canvasState.getStyle();
		strokeCanvas = new Canvas();
		surfaceCanvas = new Canvas();
	}

	/**
	 * The array must hold at least rowBytes × height bytes of the current canvas bitmap, or
	 * copyPixelsFromBuffer throws. Arrays from readBitmap() on the same bitmap meet this.
	 */
	private void restoreBitmap(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		canvasState.getCanvasBitmap().copyPixelsFromBuffer(buffer);
	}

	/**
	 * Takes a full pixel snapshot for undo. With 4000 row bytes and height 1000 that is 4,000,000
	 * bytes, and the history keeps up to four of them.
	 */
	private byte[] readBitmap() {
		byte[] buffer = new byte[canvasState.getCanvasBitmap().getRowBytes()
				* canvasState.getCanvasBitmap().getHeight()];
		canvasState.getCanvasBitmap().copyPixelsToBuffer(ByteBuffer.wrap(buffer));
		return buffer;
	}

	// Начало штриха. Помечаем начало штриха для undo.
	public void beginStroke() {
		currentStroke = new StrokeBounds(-1, -1, -1, -1, null);
		// Short frame delay while a stroke is drawn. run() lets it grow again once the stroking
		// flag is cleared.
		frameDelay = 5;
		canvasState.setStroking(true); // Помечаем, что штрих рисуется
		// Width factor that modes 2 and 4 start each stroke from. They move it toward a target in
		// small steps.
		pressureScale = 0.3f;
		pressure = 1f;
		// -1 marks "no previous point". The first drawStroke() only stores its point, the second
		// makes it the anchor, and drawing starts with the third point.
		lastX = -1f; lastY = -1f;
		anchorX = -1f; anchorY = -1f;
		// This also turns undo recording on, so the next record() call is stored.
		backCanvas.getUndo().setStrokeStart(true);
	}

	/**
	 * Рисуем линию штриха от текущей точки до (x, y) (плавно). Использует параметры текущей 
	 * кисти (тип, размер, цвет итд.). Линия строится по кривой Безье по трем точкам: 
	 * (anchorX, anchorY), (lastX, lastY) и (x, y). Плавность тут выполняется таким трюком: 
	 * встроенными средствами отрисовки линий рисуем несколько очень коротких линий, но 
	 * с меняющейся толщиной, что позволяет нарисовать кривую линию. 
	 * Параметр mode задает тип рисования кисти. 
	 * 
	 * 
	 * Draw a line of a stroke from the current brush point to (x, y) point (smoothly).
	 * Uses current brush parameters (brush type, size, color etc.)
	 * The line follows the Bezier curve that connects (anchorX, anchorY),
	 * (lastX, lastY) and (x, y) points. The smoothing is done in neat way: there is used 
	 * built-in drawLine() function with different brush width to draw a curved lines. 
	 * mode parameter defines brush drawing mode.
	 * 
	 * @param x - X point
	 * @param y - Y point
	 * @param mode - brush drawing mode
	 */
	public void drawStroke(float x, float y, int mode) { 
		// Преобразуем координаты экрана в координаты битмапа
		// Convert screen coordinates to the bitmap coordinates
		float cx = viewport.toImageX(x);
		float cy = viewport.toImageY(y);
		// Помечаем штрих для undo и добавляем точку в границы штриха
		backCanvas.getUndo().setStrokeEnd(true);
		currentStroke.include(cx, cy);
		switch (mode) {
		case 1:
			//1-st mode
			brushSettings.getStrokePaint().setAntiAlias(true);
			// lastX > 0 means a previous point exists. Both the -1 reset value and any point with
			// image X at or below 0 count as none.
			if (lastX > 0f) {
				// An exact repeat of the last point draws nothing and leaves lastX, lastY and the
				// anchor unchanged.
				if ((lastX - cx == 0f) && (lastY - cy == 0f)) { 
					break;
				}
				if (anchorX > 0f) {
					prevX = anchorX;
					prevY = anchorY;

					brushSettings.getStrokePaint().setStrokeWidth(
							brushSettings.getSize());
					// Manhattan length of the move in bitmap pixels, truncated to int. Below 1 it
					// becomes 0, and 0.5 / 0 * 5.0 is Infinity in double math, which the cap below
					// turns into 0.24.
					segmentCount = (int) (Math.abs(lastX - cx) + Math.abs(lastY - cy));
					// The curve parameter step is 2.5 / length. 20 px gives 0.125, so steps 0,
					// 0.125, 0.25 and 0.375 draw four lines. The cap keeps at least three lines
					// (0, 0.24, 0.48) for short moves.
					stepSize = 0.5 / segmentCount * 5.0;
					if (stepSize > 0.25) { 
						stepSize = 0.24;
					}

					// Only the first half of the curve (t < 0.5) is drawn. Its last point becomes
					// the next anchor, so the next input point bends the rest.
					for (float step = 0f; step < 0.5; step += stepSize) { 
						// Выполняем квадратичную аппроксимацию линии безье
						// do bezier square approximation
						curveX = (1 - step) * (1 - step) * anchorX + 2 * step
								* (1 - step) * lastX + step * step * cx;
						curveY = (1 - step) * (1 - step) * anchorY + 2 * step
								* (1 - step) * lastY + step * step * cy;
						strokeCanvas.drawLine(prevX, prevY, curveX, curveY,
								brushSettings.getStrokePaint()); 
						prevX = curveX;
						prevY = curveY;
					}
					anchorX = curveX;
					anchorY = curveY;
				}
			}
			// Reached on the second point of a stroke, where the first point becomes the anchor.
			// On the first point lastX is still -1, so the anchor stays -1.
			if (anchorX < 0) {
				anchorX = lastX;
				anchorY = lastY;
			}
			lastX = cx;
			lastY = cy;
			break;                
		case 2:
			//2-nd mode
			brushSettings.getStrokePaint().setAntiAlias(true);
			// This thin width is used until a curve is drawn; the loop below replaces it for each
			// line.
			brushSettings.getStrokePaint().setStrokeWidth(
					(float) (brushSettings.getSize() * 0.1));
			if (lastX > 0f) {
				if ((lastX - cx == 0f) && (lastY - cy == 0f)) { 
					break;
				}
				if (anchorX > 0f) {
					prevX = anchorX;
					prevY = anchorY;
					deltaX = cx - lastX;
					deltaY = cy - lastY;
					pressureRatio = 0.2f;
					// Slower moves press harder. For a Manhattan step d < 50 the target factor is
					// 0.3 + (50 − d) / 50, capped at 1; otherwise it is 0.2. d = 30 gives 0.7 and
					// d = 10 gives 1.
					if (Math.abs(deltaX) + Math.abs(deltaY) < 50f) {
						pressureRatio = (float) (0.3 + (50 - Math.abs(deltaX) - Math
								.abs(deltaY)) / 50f);
						if (pressureRatio > 1f) {
							pressureRatio = 1f;
						}
					}
					pressure = pressureRatio;
					// Difference between the target and the current width factor, spread over the
					// lines of this curve.
					pressureStep = pressure - pressureScale; 
					segmentCount = (int) (Math.abs(lastX - cx) + Math.abs(lastY - cy)); 
					stepSize = 0.5 / segmentCount * 5.0; 

					// On a short move the factor changes by a fixed ±0.03 per line.
					if (stepSize > 0.25) {
						stepSize = 0.24;
						if (pressureStep > 0f) {
							pressureStep = 0.03f;
						} else {
							pressureStep = -0.03f;
						}
					} else {
						// With length 50 and difference 0.2, 50 / 0.2 = 250 > 140, so each of
						// about ten lines adds 0.01. A zero difference gives Infinity here, so the
						// step stays 0.
						if (Math.abs(segmentCount / pressureStep) > 140f) {
							pressureStep *= stepSize;
						} else if (pressureStep > 0f) {
							pressureStep = 0.03f;
						} else {
							pressureStep = -0.03f;
						}
					}

					for (float step = 0f; step < 0.5; step += stepSize) { 

						curveX = (1 - step) * (1 - step) * anchorX + 2 * step
								* (1 - step) * lastX + step * step * cx;
						curveY = (1 - step) * (1 - step) * anchorY + 2 * step
								* (1 - step) * lastY + step * step * cy;
						// The factor carries over between calls and is not clamped. Width is size
						// / 2 × factor.
						pressureScale = (pressureScale + pressureStep);
						brushSettings.getStrokePaint().setStrokeWidth(
								brushSettings.getSize() / 2 * pressureScale);               
						strokeCanvas.drawLine(prevX, prevY, curveX, curveY,
								brushSettings.getStrokePaint());
						prevX = curveX;
						prevY = curveY;
					}

					anchorX = curveX;
					anchorY = curveY;            
				} else {
					brushSettings.getStrokePaint().setStrokeWidth(
							(float) (brushSettings.getSize() * 0.1));
					// The second point of a stroke: the first point becomes the anchor.
					anchorX = lastX;
					anchorY = lastY;
				}
				lastX = cx;
				lastY = cy;
			}
			if (anchorX < 0) { 
				anchorX = lastX;
				anchorY = lastY;
			}             
			lastX = cx;
			lastY = cy;
			break;
		case 3:
			//3-rd mode
			brushSettings.getStrokePaint().setAntiAlias(false);
			// Edge lines get two thirds of the stroke alpha after integer division: 255 gives 255
			// / 3 × 2 = 170.
			brushSettings.getEdgePaint().setAlpha(
					brushSettings.getStrokePaint().getAlpha() / 3 * 2);
			if (lastX > 0f) {
				if ((lastX - cx == 0f) && (lastY - cy == 0f)) { 
					break;
				}
				if (anchorX > 0f) {
					prevX = anchorX;
					prevY = anchorY;
					segmentCount = (int) (Math.abs(lastX - cx) + Math.abs(lastY - cy)); 

					stepSize = 0.5 / segmentCount * 5.0; 
					if (stepSize > 0.25) {
						stepSize = 0.24;
					}

					for (float step = 0f; step < 0.5; step += stepSize) { 

						curveX = (1 - step) * (1 - step) * anchorX + 2 * step
								* (1 - step) * lastX + step * step * cx;
						curveY = (1 - step) * (1 - step) * anchorY + 2 * step
								* (1 - step) * lastY + step * step * cy;
						// Parallelogram from the previous to the current curve point, spread ±half
						// the nib offset around the centre line. Its two long sides are then
						// redrawn with the edge paint.
						Path nibPath = new Path();
						nibPath.moveTo(prevX - brushSettings.getOffsetX() / 2f, prevY + brushSettings.getOffsetY() / 2f);
						nibPath.lineTo(prevX + brushSettings.getOffsetX() / 2f, prevY - brushSettings.getOffsetY() / 2f);
						nibPath.lineTo(curveX + brushSettings.getOffsetX() / 2f, curveY - brushSettings.getOffsetY() / 2f);
						nibPath.lineTo(curveX - brushSettings.getOffsetX() / 2f, curveY + brushSettings.getOffsetY() / 2f);
						nibPath.lineTo(prevX - brushSettings.getOffsetX() / 2f, prevY + brushSettings.getOffsetY() / 2f);
						strokeCanvas.drawPath(nibPath, brushSettings.getStrokePaint());
						strokeCanvas.drawLine(prevX - brushSettings.getOffsetX() / 2f, prevY +
								brushSettings.getOffsetY() / 2f, curveX - 
								brushSettings.getOffsetX() / 2f, curveY + 
								brushSettings.getOffsetY() / 2f,
								brushSettings.getEdgePaint());
						strokeCanvas.drawLine(prevX + brushSettings.getOffsetX() / 2f,
								prevY - brushSettings.getOffsetY() / 2f, curveX +
								brushSettings.getOffsetX() / 2f, curveY - brushSettings.getOffsetY() / 2f,
								brushSettings.getEdgePaint());
						prevX = curveX;
						prevY = curveY;
					}

					anchorX = curveX;
					anchorY = curveY;
				}
			}
			if (anchorX < 0) { 
				anchorX = lastX;
				anchorY = lastY;
			}
			lastX = cx;
			lastY = cy;
			break;
		case 4:
			//4-th mode
			brushSettings.getStrokePaint().setAntiAlias(true);
			// Reset on every call. It is used as the target only when a curve is drawn below.
			angleAlpha = 0.1f;
			deltaX = 1f;
			deltaY = 1f;
			if (lastX > 0f) {
				if ((lastX - cx == 0f) && (lastY - cy == 0f)) { 
					break;
				}
				if (anchorX > 0f) {
					prevX = anchorX;
					prevY = anchorY;
					deltaX = cx - lastX;
					deltaY = cy - lastY;
					// Угол направления движения пера
					float angle = (float) (Math.atan2(cx - lastX, cy - lastY));
					angleAlpha = (float) (1 - Math.abs(angle) / Math.PI);
					// Rotation in degrees / 180 is shifted against the direction factor. Where
					// checked, values above 1 fold back as 2 − a, and then 0.1 is added. With
					// rotation 0, a downward move gives 1.1.
					if (brushSettings.getRotation() > 0f) { 
						if (angle >= 0f) {
							angleAlpha = 0.1f + Math.abs(angleAlpha - 
									brushSettings.getRotation() / 180f);
						} else {
							angleAlpha = Math.abs(angleAlpha + brushSettings.getRotation() / 
									180f);
							if (angleAlpha > 1f) {
								angleAlpha = 0.1f + (2 - angleAlpha);
							} else {
								angleAlpha += 0.1f;
							}
						}
					} else {
						if (angle >= 0f) {
							angleAlpha = Math.abs(angleAlpha - brushSettings.getRotation() /
									180f);
							if (angleAlpha > 1f) {
								angleAlpha = 0.1f + (2 - angleAlpha);
							} else {
								angleAlpha += 0.1f;
							}
						} else {
							angleAlpha = Math.abs(angleAlpha + brushSettings.getRotation() /
									180f);                    
							angleAlpha += 0.1f;
						}
					}
					// The direction factor is the target width factor and is approached in the
					// same way as in mode 2.
					pressure = angleAlpha; 
					pressureStep = pressure - pressureScale; 
					segmentCount = (int) (Math.abs(lastX - cx) + Math.abs(lastY - cy)); 

					stepSize = 0.5 / segmentCount * 5.0; 

					if (stepSize > 0.25) {
						stepSize = 0.24;
						if (pressureStep > 0f) {
							pressureStep = 0.03f;
						} else {
							pressureStep = -0.03f;
						}
					} else {
						if (Math.abs(segmentCount / pressureStep) > 140f) {
							pressureStep *= stepSize;
						} else if (pressureStep > 0f) {
							pressureStep = 0.03f;
						} else {
							pressureStep = -0.03f;
						}
					}

					for (float step = 0f; step < 0.5; step += stepSize) {
						curveX = (1 - step) * (1 - step) * anchorX + 2 * step
								* (1 - step) * lastX + step * step * cx;
						curveY = (1 - step) * (1 - step) * anchorY + 2 * step
								* (1 - step) * lastY + step * step * cy;
						pressureScale = (pressureScale + pressureStep);
						brushSettings.getStrokePaint().setStrokeWidth(
								brushSettings.getSize() / 2 * pressureScale);
						strokeCanvas.drawLine(prevX, prevY, curveX, curveY,
								brushSettings.getStrokePaint()); 
						prevX = curveX;
						prevY = curveY;

					}

					anchorX = curveX;
					anchorY = curveY;
				} else {
					brushSettings.getStrokePaint().setStrokeWidth(
							(float) (brushSettings.getSize() * 0.1));
					// The second point of a stroke: the first point becomes the anchor.
					anchorX = lastX;
					anchorY = lastY;
				}
				lastX = cx;
				lastY = cy;
			}
			if (anchorX < 0) { 
				anchorX = lastX;
				anchorY = lastY;
			}
			lastX = cx;
			lastY = cy;

			break;
		case 5:
			//5-th mode (eraser)
			erasePaint.setStrokeWidth(brushSettings.getSize());
			erasePaint.setXfermode(new 
					PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (lastX <= 0) {
				strokeCanvas.drawCircle(cx, cy, brushSettings.getSize() * .5f, erasePaint);
			} else {
				if (! ((lastX - cx == 0f) && (lastY - cy == 0f))) {
					strokeCanvas.drawLine(cx, cy, lastX, lastY, erasePaint);
				}
			}
			lastX = cx;
			lastY = cy; 
			break;
		case 6:
			//6-th mode
			brushSettings.getStrokePaint().setAntiAlias(true);
			// Each curve line is drawn twice, the second copy shifted by (offsetX, −offsetY).
			brushSettings.getStrokePaint().setStrokeWidth(
					brushSettings.getSize() / 4 +1);
			if (lastX > 0f) {
				if ((lastX - cx == 0f) && (lastY - cy == 0f)) { 
					break;
				}
				if (anchorX > 0f) {
					prevX = anchorX;
					prevY = anchorY;
					segmentCount = (int) (Math.abs(lastX - cx) + Math.abs(lastY - cy));
					stepSize = 0.5 / segmentCount * 5.0;
					if (stepSize > 0.25) { 
						stepSize = 0.24;
					}
					for (float step = 0f; step < 0.5; step += stepSize) {
						curveX = (1 - step) * (1 - step) * anchorX + 2 * step
								* (1 - step) * lastX + step * step * cx;
						curveY = (1 - step) * (1 - step) * anchorY + 2 * step
								* (1 - step) * lastY + step * step * cy;
						strokeCanvas.drawLine(prevX, prevY, curveX, curveY, 
								brushSettings.getStrokePaint());
						strokeCanvas.drawLine(prevX + brushSettings.getOffsetX(), prevY -
								brushSettings.getOffsetY(), curveX + brushSettings.getOffsetX(), 
								curveY - brushSettings.getOffsetY(), brushSettings.getStrokePaint());
						prevX = curveX;
						prevY = curveY;
					}
					anchorX = curveX;
					anchorY = curveY;
				}
			}
			if (anchorX < 0) { 
				anchorX = lastX;
				anchorY = lastY;
			}
			lastX = cx;
			lastY = cy;
			break;
		// Unknown modes draw nothing and keep the last point, though the undo end flag is already
		// set.
		default:
			break;
		}

	}

	// Назначает битмап, инициализирует холсты, создает вью,
	// кладет в юндо текущее состояние
	// Assigns bitmap, initializes canvases, creates the viewport, 
	// stores the current state in the undo history
	public void setupCanvas(boolean clearAll) {
		if (clearAll) {
			// Transparent, so background layers drawn under the bitmap show through.
			canvasState.getCanvasBitmap().eraseColor(Color.argb(0, 255, 255, 255));
		}
		// Both canvases draw into the canvas bitmap. run() draws each frame on its own locked
		// surface canvas.
		surfaceCanvas = new Canvas(canvasState.getCanvasBitmap());
		strokeCanvas = new Canvas(canvasState.getCanvasBitmap());
		bitmapWidth = canvasState.getCanvasBitmap().getWidth();
		bitmapHeight = canvasState.getCanvasBitmap().getHeight();
		// The bitmap size goes in as the viewport's view size and the screen size as its canvas
		// size. This makes the viewport pivot the bitmap centre, the same pivot run() scales
		// about.
		viewport = new ZoomViewport(bitmapWidth, bitmapHeight, BackCanvas.screenWidth,
				BackCanvas.screenHeight);
		if (backCanvas.getUndo() != null) {
			// Forced on so the starting bitmap is always stored as an undo state.
			backCanvas.getUndo().setRecording(true);
			backCanvas.getUndo().record(readBitmap());
		}
	}

	// Обёртка для пометки состояния юндо
	// Wrapper for labelling bitmap state
	public void endStroke() {
		// Clearing the flag lets run() slow its frame rate again and apply the draw filter.
		canvasState.setStroking(false);
		backCanvas.getUndo().commit(readBitmap());
		lastX = -1f;
		lastY = -1f;

	}

	public ZoomViewport getViewport() {
		return viewport;
	}

	// Стирает все нарисованное (заливает прозрачным)
	// Fills the bitmap with transparent color - erases all the drawings
	public void clearCanvas() {
		canvasState.getCanvasBitmap().eraseColor(Color.argb(0, 255, 255, 255));
		// record() stores only while recording is on. setupCanvas() and beginStroke() turn it on
		// and record() turns it off, so a second clear with no stroke in between is not stored.
		backCanvas.getUndo().record(readBitmap()); 
	}

	// Возвращает битмап, куда все нарисовано (соединяет слои)
	// Returns the bitmap where all drawings are (combines layers)
	public Bitmap composeBitmap() {
		Bitmap bmp = canvasState.getCanvasBitmap();
		Bitmap retBmp;
		Canvas retCanvas;
		Paint retPaint;

		// Modes 0 and 1 put the texture under the drawing, mode 4 has no background, and other
		// modes fill with the state paint. Mode 0 takes the texture's size, the other modes take
		// the canvas bitmap's size.
		switch(canvasState.getMode()) {
		case 0:
			retPaint = canvasState.getPaint();
			retBmp = Bitmap.createBitmap(canvasState.getTextureBitmap().getWidth(), canvasState.getTextureBitmap().getHeight(), Bitmap.Config.ARGB_8888);
			retCanvas = new Canvas(retBmp);
			retCanvas.drawBitmap(canvasState.getTextureBitmap(), 0, 0, retPaint);
			retCanvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 1:
			retBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			retCanvas = new Canvas(retBmp);
			retPaint = canvasState.getPaint();
			retCanvas.drawBitmap(canvasState.getTextureBitmap(), 0, 0, retPaint);
			retCanvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 4:
			// Returns the live canvas bitmap, not a copy, so later strokes change it.
			retBmp = bmp;
			break;
		default:
			retBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			retCanvas = new Canvas(retBmp);
			Paint paperPaint = new Paint(canvasState.getPaint());
			retCanvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paperPaint);
			retCanvas.drawBitmap(bmp, 0, 0, null);
			break;
		}

		return retBmp;
	}

	public void startRendering() {
		running = true;
	}

	public void stopRendering() {
		running = false;
	}

	public void setIdle() {
		renderState = 0;
	}

	public void setActive() {
		renderState = 1;
	}

	public void setDone() {
		renderState = 2;
	}
	
	public boolean isIdle() {
		return renderState == 0;
	}

	public boolean isActive() {
		return renderState == 1;
	}

	public boolean isRendering() {
		return running;
	}

	public boolean canUndo() {
		// Any exception, such as a missing history, reads as nothing to undo.
		try {
			return backCanvas.getUndo().getCurrent() != null;
		} catch (Exception e) {
			return false;
		}
	}

	public void undo() {
		if (!backCanvas.getUndo().isEmpty()) {
			// With back1 empty the history returns current again, so the bitmap is reset to the
			// latest stored state.
			restoreBitmap(backCanvas.getUndo().undo());
		}
	}

	public UndoHistory getUndo() {
		return backCanvas.getUndo();
	}


	// Ждем, пока появится битмап холста
	private void waitForBitmap() {
		while (canvasState.getCanvasBitmap() == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	Paint bitmapPaint = new Paint();
	private Paint erasePaint;

	@Override
	public void run() {
		// Polls every 100 ms until the canvas bitmap exists; an interrupt is printed and polling
		// continues.
		waitForBitmap();			
		while (isRendering()) {        
			// The locked canvas is kept apart from the field, which setupCanvas sets to a canvas
			// on the picture from the main thread: a frame drawn there would paint the picture.
			Canvas surfaceCanvas = null;
			try {					
				// lockCanvas() can return null while the surface is not ready. Every non-null
				// canvas is posted in the finally block.
				surfaceCanvas = surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					// Only state 1 draws. In the other states the locked canvas is posted without
					// drawing.
					switch (renderState) {
					case 1: {
						if (surfaceCanvas != null) {
							// Erasing layers
							// Очищаем слои
							surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							surfaceCanvas.drawColor(Color.GRAY);
							// Применяем к холсту трансформации зума и панорамы
							// Apply zoom and pan transformations to canvas
							surfaceCanvas.translate(viewport.getOffsetX(), viewport.getOffsetY());
							// X uses zoom and Y uses displayZoom, both about the bitmap centre
							// that toImageX/Y invert.
							surfaceCanvas.scale(viewport.getZoom(), viewport.getDisplayZoom(),
									bitmapWidth / 2, bitmapHeight / 2);
							// Выбор фона
							// Draw layer background
							switch (canvasState.getMode()) {
							case 0:
								surfaceCanvas.drawBitmap(canvasState.getTextureBitmap(), 0, 0, canvasState.getPaint());
								break;
							case 1:
								surfaceCanvas.drawBitmap(canvasState.getTextureBitmap(), 0, 0, canvasState.getPaint());
								break;
							case 2:
								surfaceCanvas.drawRect(0, 0, canvasState.getCanvasBitmap().getWidth(), canvasState.getCanvasBitmap().getHeight(), canvasState.getPaint());
								break;
							case 3:
								surfaceCanvas.drawRect(0, 0, canvasState.getCanvasBitmap().getWidth(), canvasState.getCanvasBitmap().getHeight(), canvasState.getPaint());
								break;
							case 4:
								surfaceCanvas.drawRect(0, 0, canvasState.getCanvasBitmap().getWidth(), canvasState.getCanvasBitmap().getHeight(), canvasState.getPaint());
								break;
							default:
								break;
							}
							if (!canvasState.isStroking() && canvasState.isEnabled()) {
								surfaceCanvas.setDrawFilter(drawFilter);
							}
							surfaceCanvas.drawBitmap(canvasState.getCanvasBitmap(), 0, 0, bitmapPaint);
							if (! canvasState.isStroking()) { 
								// Вне штриха постепенно увеличиваем задержку кадров
								try { 
									// Between strokes each frame waits 5 ms longer, up to 150 ms,
									// which takes 29 frames from 5 ms. The wait runs inside the
									// synchronized block, before the frame is posted.
									if (frameDelay < 150) {
										frameDelay += 5;
									}
									sleep(frameDelay); 
								} catch (InterruptedException e) { 
									e.printStackTrace(); 
								}
							} 	
						}
						break;
					}
					case 2:
						if (surfaceCanvas != null) {
						}
						break;
					default:
						break;
					}
				}
			} finally { 
				if (surfaceCanvas != null) {
					surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
				} 
				// In the idle state a fixed 300 ms pause follows each post.
				if (isIdle()) {
					try { 
						sleep(300);
					} catch (InterruptedException e) { 
					}
				}
			}
		}
	}
}
