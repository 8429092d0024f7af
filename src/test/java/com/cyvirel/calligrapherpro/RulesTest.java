/*
 * Checks the small rules the drawing code depends on: which strokes the undo history keeps and the
 * order it returns them, how the zoom viewport maps screen points to image points, the two-finger
 * midpoint and distance helpers, the gradient mid colour, how the renderer scales view points onto
 * its bitmap, and how the brush style handles shadows and rotation. Each test builds its own
 * objects, except the gradient view size, which is set on the class.
 */
package com.cyvirel.calligrapherpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvirel.calligrapherpro.gradient.GradientLayer;
import com.cyvirel.calligrapherpro.gradient.GradientRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /**
     * One-byte arrays with distinct contents, so assertArrayEquals can tell each stored state
     * apart.
     */
    static final byte[] A = {1}, B = {2}, C = {3}, D = {4}, E = {5};

    @Test
    public void undoHistoryCommitsWholeStrokesAndUndoesNewestFirst() {
        UndoHistory history = new UndoHistory();
        history.setRecording(true);
        history.record(A);
        // A stroke that never drew is not stored.
        history.setStrokeStart(true);
        history.commit(B);
        assertArrayEquals(A, history.getCurrent());

        // Each of these commits has both the start and end flags set, so each one is stored.
        for (byte[] state : new byte[][]{B, C, D, E}) {
            history.setStrokeStart(true);
            history.setStrokeEnd(true);
            history.commit(state);
        }
        // Four states are kept: A fell out.
        assertArrayEquals(D, history.undo());
        assertArrayEquals(C, history.undo());
        assertArrayEquals(B, history.undo());
        // Undoing past the oldest kept state returns B again rather than going further back.
        assertArrayEquals(B, history.undo());
    }

    @Test
    public void viewportMapsScreenToImageThroughZoomAndPan() {
        ZoomViewport viewport = new ZoomViewport(1000, 1000, 1000, 1000);
        assertEquals(600f, viewport.toImageX(600), 0.001f);
        viewport.resetZoom(2f);
        // Scaled about the view's centre: 600 / 2 + 500 / 2.
        assertEquals(550f, viewport.toImageX(600), 0.001f);
        assertEquals(550f, viewport.toImageY(600), 0.001f);
        viewport.pan(100, -100);
        // At zoom 2 a 100 pixel pan moves the image point by 50, so 550 - 50 = 500 across and 550
        // + 50 = 600 down.
        assertEquals(500f, viewport.toImageX(600), 0.001f);
        assertEquals(600f, viewport.toImageY(600), 0.001f);
    }

    @Test
    public void twoFingerGeometry() {
        assertEquals(20f, BackCanvas.midpoint(30, 10), 0f);
        // Argument order does not matter, and the distance is the hypotenuse of the 3-4-5
        // triangle.
        assertEquals(20f, BackCanvas.midpoint(10, 30), 0f);
        assertEquals(5f, BackCanvas.distance(0, 0, 3, 4), 0f);
        assertEquals(5f, BackCanvas.distance(3, 4, 0, 0), 0f);
    }

    @Test
    public void gradientMidColourHalvesEachChannelAndIsTransparent() {
        GradientLayer layer = new GradientLayer();
        layer.setStartColor(Color.rgb(255, 100, 0));
        layer.setEndColor(Color.rgb(255, 51, 200));
        // Green 100 + 51 = 151 halves to 75 with the fraction dropped, blue 200 halves to 100, and
        // alpha is 0.
        assertEquals(Color.argb(0, 254, 75, 100), layer.getMidColor());
    }

    @Test
    public void rendererScalesViewPointsToTheBitmapAndSkipsUnselectedLayers() {
        // The view size is set on the class, so every layer built below shares it, and a 400 pixel
        // bitmap gives a factor of 4.
        GradientLayer.setScaleX(100);
        GradientLayer.setScaleY(100);
        // Red to blue across the 100 px view becomes red to blue across 400 px.
        GradientLayer layer = new GradientLayer(Color.RED, Color.BLUE, GradientLayer.LINEAR, 0, 0, 100, 0);
        GradientLayer hidden = new GradientLayer(Color.GREEN, Color.GREEN, GradientLayer.LINEAR, 0, 0, 100, 0);
        // The middle pixel keeps green at 0, so the green second layer adds nothing to the
        // rendered bitmap.
        Bitmap bitmap = new GradientRenderer(layer, hidden, null, 400, 50).getBitmap();
        assertEquals(400, bitmap.getWidth());
        assertTrue(Color.red(bitmap.getPixel(0, 25)) > 250);
        assertTrue(Color.blue(bitmap.getPixel(399, 25)) > 250);
        int middle = bitmap.getPixel(200, 25);
        assertTrue(Math.abs(Color.red(middle) - Color.blue(middle)) < 10);
        assertEquals(0, Color.green(middle));

        GradientLayer radial = new GradientLayer(Color.RED, Color.BLUE, GradientLayer.RADIAL, 0, 0, 10, 0);
        // The 200 pixel bitmap over the same 100 pixel view gives a factor of 2.
        bitmap = new GradientRenderer(radial, null, null, 200, 200).getBitmap();
        // Radius 10 view pixels is 20 bitmap pixels: blue beyond it.
        assertTrue(Color.blue(bitmap.getPixel(30, 0)) > 250);
        assertTrue(Color.red(bitmap.getPixel(5, 0)) > 150);
    }

    @Test
    public void brushStyleDropsTheShadowAbove80AndKeepsRawDegreesForPen4() {
        BrushStyle style = new BrushStyle();
        style.setShadow(5, 2, 2);
        style.setSize(81);
        // Size 81 is above the limit, so the stroke paint carries no shadow; at 80 the radius of 5
        // comes back.
        assertEquals(0f, style.getStrokePaint().getShadowLayerRadius(), 0f);
        style.setSize(80);
        assertEquals(5f, style.getStrokePaint().getShadowLayerRadius(), 0f);

        style.setRotation(90, 4);
        assertEquals(90, style.getRotation());
        // With pen 4 the rotation is kept as 90 raw degrees, yet the offset is 80 times cos 0.785,
        // about 56.6.
        assertEquals(80 * Math.cos(0.785), style.getOffsetX(), 0.01);
        style.setRotation(90, 3);
        // With pen 3, 90 degrees turns the size-80 offset straight down: cos gives 0 across and
        // sin gives 80 down.
        assertEquals(0f, style.getOffsetX(), 0.01f);
        assertEquals(80f, style.getOffsetY(), 0.01f);
    }
}
