package com.cyvirel.calligrapherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawingTest extends AppTest {

    int pixelAt(float x, float y) {
        return Device.pixelAt(canvas, x, y);
    }

    void line(float y) {
        Device.stroke(canvas, 40, y, 80, y, 120, y, 160, y, 200, y, 240, y, 280, y);
    }

    /** Rows of the bitmap's column x that hold any drawing. */
    int thickness(int x) {
        int rows = 0;
        for (int y = 0; y < bitmap().getHeight(); y++) {
            if (Color.alpha(bitmap().getPixel(x, y)) != 0) {
                rows++;
            }
        }
        return rows;
    }

    boolean blank() {
        return bitmap().sameAs(Bitmap.createBitmap(bitmap().getWidth(), bitmap().getHeight(), Bitmap.Config.ARGB_8888));
    }

    @Test
    public void strokeDrawsInBitmapCoordinatesAndTheEraserRemovesIt() {
        assertTrue(canvas.getThread().getViewport().getOffsetY() != 0);
        line(200);
        assertEquals(Color.BLACK, pixelAt(150, 200));

        canvas.setModePen(5);
        line(200);
        assertEquals(0, Color.alpha(pixelAt(150, 200)));
    }

    @Test
    public void penListShowsSixPensAndSetsTheChosenOne() {
        shadowOf(activity).clickMenuItem(R.id.menu_pens);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(4, null, null);
        assertEquals("Eraser", ((TextView) row.findViewById(R.id.penName)).getText().toString());

        list.clickOnItem(0);
        assertEquals(1, canvas.getModePen());
    }

    @Test
    public void panelSeekBarsSetSizeAlphaAndNibAngle() {
        SeekBar size = (SeekBar) activity.findViewById(R.id.seekBarSize);
        SeekBar alpha = (SeekBar) activity.findViewById(R.id.seekBarAlpha);
        SeekBar angle = (SeekBar) activity.findViewById(R.id.seekBarAngle);

        canvas.setModePen(1);
        size.setProgress(10);
        line(100);
        int thin = thickness(150);
        size.setProgress(60);
        line(250);
        assertEquals(60, activity.getSizeProgress());
        assertTrue(thickness(150) - thin > 40);

        alpha.setProgress(100);
        assertEquals(100, activity.getAlphaProgress());
        assertEquals(100, activity.getPen().getStrokePaint().getAlpha());

        // A flat nib along the stroke draws only its two 2 px edges, at alpha 170 each; across it,
        // the full nib.
        canvas.getThread().clearCanvas();
        alpha.setProgress(255);
        canvas.setModePen(3);
        angle.setProgress(0);
        line(100);
        int along = thickness(150);
        assertTrue(Color.alpha(pixelAt(150, 100)) > 200);
        angle.setProgress(90);
        line(250);
        assertTrue(thickness(150) - along > 40);
    }

    @Test
    public void pressureAndDirectionPensDrawFromTheStrokesFirstPoint() {
        for (int pen : new int[]{2, 4}) {
            canvas.getThread().clearCanvas();
            canvas.setModePen(pen);
            line(200);
            assertEquals(255, Color.alpha(pixelAt(60, 200)));
        }
    }

    static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void spreadZoomsInAndTappingTheLabelResetsIt() {
        TextView label = (TextView) activity.findViewById(R.id.zoomText);
        Device.touch(canvas, MotionEvent.ACTION_DOWN, 260, 300);
        canvas.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260, 300, 200, 250));
        canvas.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 260, 300, 200, 250));
        canvas.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 280, 320, 100, 150));
        canvas.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 300, 340, 60, 100));

        float zoom = canvas.getThread().getViewport().getDisplayZoom();
        assertTrue(zoom > 1.5f);
        assertEquals(Math.round(zoom * 100) + "%", label.getText().toString());

        label.performClick();
        assertEquals(1f, canvas.getThread().getViewport().getZoom(), 0f);
        assertEquals("100%", label.getText().toString());
    }

    @Test
    public void undoGivesBackTheBitmapBeforeTheStrokeAndClearEmptiesIt() {
        line(100);
        Bitmap before = bitmap().copy(Bitmap.Config.ARGB_8888, false);
        line(250);
        shadowOf(activity).clickMenuItem(R.id.menu_undo);
        assertTrue(bitmap().sameAs(before));

        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        assertTrue(blank());
    }

    @Test
    public void rebuildKeepsBrushStateHistoryAndPen() {
        canvas.setModePen(6);
        line(200);
        BrushState state = canvas.getCurrentState();
        UndoHistory history = canvas.getUndo();
        Device.surfaceDown(activity);

        activity = controller.recreate().get();
        canvas = activity.getCanvas();
        Device.surfaceUp(activity);

        assertSame(state, canvas.getCurrentState());
        assertSame(history, canvas.getUndo());
        assertEquals(6, canvas.getModePen());
        assertEquals(255, Color.alpha(pixelAt(150, 200)));
    }

    @Test
    public void menuItemShowsAndHidesTheToolPanel() {
        View panel = activity.getToolPanel();
        shadowOf(activity).clickMenuItem(R.id.menu_tool_panel);
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menu_tool_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
