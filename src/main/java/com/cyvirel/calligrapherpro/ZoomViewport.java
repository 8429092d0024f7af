/*
 * Holds the zoom factor and pan offset that place a canvas in a view, and maps screen points back
 * to image points. zoomBy changes zoom by a pinch distance, pan moves the offset within
 * zoom-dependent limits, and the getters give the translation and scale a renderer applies.
 */
package com.cyvirel.calligrapherpro;

/**
 *  
 * Отвечает за масштаб и смещение холста
 *
 */

public class ZoomViewport {
	float zoom = 1f;
	float displayZoom = 1f;
	//pan offset
	float panX = 0f;
	float panY = 0f;
	//centering offset
	float baseOffsetX = 0f;
	float baseOffsetY = 0f;
	//fit image to view
	float fitZoom = 1f;
	//input sizes
	float viewWidth;
	float viewHeight;
	float centerX;
	float centerY;
	float canvasWidth;
	float canvasHeight;

	float halfViewWidth;
	float maxZoom;

	float zoomStep;

	// Собственно, сам конструктор
	public ZoomViewport(float viewWidth, float viewHeight, float canvasWidth, float canvasHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.centerX = this.viewWidth / 2f;
		this.centerY = this.viewHeight / 2f;
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		halfViewWidth = this.viewWidth / 2f;


		// Centring offset, e.g. canvasWidth 1000 and viewWidth 600 give 500 - 300 = 200.
		baseOffsetX = canvasWidth / 2f - this.viewWidth / 2f;
		baseOffsetY = canvasHeight / 2f - this.viewHeight / 2f;
		maxZoom = canvasWidth /  this.viewWidth * 5f;
		// Все это как-то настраивает поведение при растягивании-сжатии
		// пальцами.
		fitZoom = Math.min(canvasWidth, canvasHeight) / (Math.max(this.viewWidth, this.viewHeight) * 1.5f);
		if (fitZoom > 1f) {
			fitZoom = 1f;
		}
	}

	public float getZoom() {
		return zoom;
	}

	// Это как раз функция для растяжения-сжатия пальцами.
	public void zoomBy(float delta) {
		// Shrinking stops once zoom is at or below fitZoom; growing always proceeds.
		if (zoom > fitZoom || delta > 0f) {
            if (Math.abs(zoom) > 1.5) {
            	// Above 1.5 the step scales with zoom over maxZoom / 8; at zoom 1 with viewWidth
            	// 600 and delta 60 the step is 0.1.
            	zoomStep = ((viewWidth + delta) / viewWidth - 1f) * zoom / (maxZoom / 8f);
            } else {
                 zoomStep = (viewWidth + delta) / viewWidth - 1f;
            }
            if ((zoom < maxZoom) && (delta > 0f)) {
            	zoom += zoomStep;
                displayZoom = zoom;                              
            } 
            if (delta < 0f) {
                zoom += zoomStep;
                displayZoom = zoom;
                // Past this zoom the pan shrinks in proportion, since zoomStep is negative here.
                if (zoom > canvasWidth / viewWidth * 1.5) {
                	if (Math.abs(panX) > 0f) {
                		panX += (panX / (zoom - 1f)) * zoomStep;
                	}
                	if (Math.abs(panY) > 0f) {
                		panY += (panY / (zoom - 1f)) * zoomStep;
                	}
                }
            }
		}
	}        
	
	public void setPivot(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public float getDisplayZoom() {
		return displayZoom;
	}

	public void resetZoom(float z) {
		panX = 0f;
		panY = 0f;
		zoom = z;
		displayZoom = z;
	}

	public void pan(float dx, float dy) {
		// Below this zoom the pan is limited to half the canvas, above it to half the view times
		// zoom; past the limit only moves back toward zero are taken.
		if (zoom < canvasWidth / viewWidth) {
			if (Math.abs(panX) < canvasWidth / 2f) {
				panX += dx; 
			} else if ((panX > 0f) && (dx < 0f)) {
				panX += dx;  
			} else if ((panX < 0f) && (dx > 0f)) {
				panX += dx; 
			}
			if (Math.abs(panY) < canvasHeight / 2f) { 
				panY += dy; 
			} else if ((panY > 0f) && (dy < 0f)) {
				panY += dy; 
			} else if ((panY < 0f) && (dy > 0f)) {
				panY += dy; 
			}
		} else {
			if (Math.abs(panX) < viewWidth / 2f * zoom) {
				panX += dx; 
			} else if ((panX > 0f) && (dx < 0f)) { 
				panX += dx; 
			} else if ((panX < 0f) && (dx > 0f)) {
				panX += dx; 
			}
			if (Math.abs(panY) < viewHeight / 2f * zoom) { 
				panY += dy; 
			} else if ((panY > 0f) && (dy < 0f)) {
				panY += dy;
			} else if ((panY < 0f) && (dy > 0f)) {
				panY += dy; 
			}
		}

	}

	public float getOffsetX() {
		return panX + baseOffsetX;
	}

	public float toImageX(float x) {
		// Inverts the translate and scale about the view centre; at zoom 1 this is x - (panX +
		// baseOffsetX).
		return (x /  zoom) + ( viewWidth /  2f * ( zoom - 1f) - (panX + baseOffsetX)) /  zoom;
	}

	public float getOffsetY() {
		return panY + baseOffsetY;
	}

	public float toImageY(float y) {
		// Divides by displayZoom, which equals zoom after every zoomBy or resetZoom.
		return (y / displayZoom) + (viewHeight / 2f * (zoom - 1f) - (panY + baseOffsetY)) / displayZoom;
	}
}
