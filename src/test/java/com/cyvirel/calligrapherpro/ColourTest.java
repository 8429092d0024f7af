package com.cyvirel.calligrapherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ColourTest extends AppTest {

    AlertDialog fragmentDialog(String tag) {
        idle();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Picks the palette's colour nearest to the given one; returns what the picker holds. */
    static int pick(AlertDialog dialog, int color) {
        LobsterPicker picker = (LobsterPicker) dialog.findViewById(R.id.lobsterpicker);
        picker.setColor(color | 0xFF000000);
        ((LobsterOpacitySlider) dialog.findViewById(R.id.opacityslider)).setOpacity(Color.alpha(color));
        assertEquals(Color.alpha(color), Color.alpha(picker.getColor()));
        return picker.getColor();
    }

    /** The picked colour laid over white. */
    static int overWhite(int picked) {
        float clear = 1 - Color.alpha(picked) / 255f;
        return Color.rgb((int) (Color.red(picked) + (255 - Color.red(picked)) * clear),
                (int) (Color.green(picked) + (255 - Color.green(picked)) * clear),
                (int) (Color.blue(picked) + (255 - Color.blue(picked)) * clear));
    }

    static void rgb(AlertDialog dialog, int r, int g, int b) {
        ((SeekBar) dialog.findViewById(R.id.seekBarR)).setProgress(r);
        ((SeekBar) dialog.findViewById(R.id.seekBarG)).setProgress(g);
        ((SeekBar) dialog.findViewById(R.id.seekBarB)).setProgress(b);
    }

    /** The picker's More button: RGB sliders that start at the current colour and set a new one. */
    void moreSliders(int item, int current, int r, int g, int b) {
        click(menuDialog(item), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog sliders = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Color.green(current), ((SeekBar) sliders.findViewById(R.id.seekBarG)).getProgress());
        rgb(sliders, r, g, b);
        click(sliders, AlertDialog.BUTTON_POSITIVE);
    }

    int composed(int x, int y) {
        return canvas.getThread().composeBitmap().getPixel(x, y);
    }

    @Test
    public void penColourPickerBlendsAlphaOntoWhiteAndMoreOpensRgbSliders() {
        AlertDialog dialog = menuDialog(R.id.menu_pen_color);
        // OK before the picker reports a colour keeps the pen's.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.BLACK, activity.getPen().getStrokePaint().getColor());
        int picked = pick(dialog, Color.argb(128, 255, 0, 0));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        int opaque = overWhite(picked);
        assertTrue(Color.green(opaque) > 126);
        assertEquals(opaque, activity.getPen().getStrokePaint().getColor());
        assertEquals(opaque, activity.getPenSettings().getPenColor());

        moreSliders(R.id.menu_pen_color, opaque, 0, 0, 200);
        assertEquals(Color.rgb(0, 0, 200), activity.getPen().getColor());
    }

    @Test
    public void shadowDialogSetsTheShadowLayerKeepsSlidersAndResets() {
        shadowOf(activity).clickMenuItem(R.id.menu_shadow);
        AlertDialog dialog = fragmentDialog("shadow");
        // The preview's wave crosses its centre.
        View preview = dialog.findViewById(R.id.lineView);
        Bitmap wave = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(wave));
        assertEquals(255, Color.alpha(wave.getPixel(wave.getWidth() / 2, wave.getHeight() / 2)));
        ((SeekBar) dialog.findViewById(R.id.seekBarShadowAngle)).setProgress(90);
        ((SeekBar) dialog.findViewById(R.id.seekBarShadowSize)).setProgress(10);
        ((SeekBar) dialog.findViewById(R.id.seekBarShadowRadius)).setProgress(30);
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        Paint pen = activity.getPen().getStrokePaint();
        assertEquals(5f, pen.getShadowLayerRadius(), 0.001f);
        assertEquals(0f, pen.getShadowLayerDx(), 0.001f);
        assertEquals(5f, pen.getShadowLayerDy(), 0.001f);

        shadowOf(activity).clickMenuItem(R.id.menu_shadow);
        dialog = fragmentDialog("shadow");
        SeekBar angle = (SeekBar) dialog.findViewById(R.id.seekBarShadowAngle);
        assertEquals(90, angle.getProgress());
        assertEquals(30, ((SeekBar) dialog.findViewById(R.id.seekBarShadowRadius)).getProgress());

        dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, angle.getProgress());
    }

    @Test
    public void texturedPenDrawsInThePenColour() {
        activity.getPen().setColor(Color.BLUE);
        shadowOf(activity).clickMenuItem(R.id.menu_textured_pen);
        assertNotNull(activity.getPen().getStrokePaint().getShader());

        canvas.setModePen(1);
        activity.getPen().setSize(40);
        Device.stroke(canvas, 40, 200, 100, 200, 160, 200, 220, 200, 280, 200);
        // The tile's random specks leave holes; what is drawn is the pen's colour.
        int middle = (int) canvas.getThread().getViewport().toImageY(200), coloured = 0;
        for (int x = 60; x < 200; x++) {
            for (int y = middle - 10; y < middle + 10; y++) {
                int pixel = bitmap().getPixel(x, y);
                if (Color.alpha(pixel) == 255) {
                    assertEquals(Color.BLUE, pixel);
                    coloured++;
                }
            }
        }
        assertTrue(coloured > 500);
    }

    @Test
    public void backgroundPickerColoursCanvasAndPanelAndMoreOpensRgbSliders() {
        activity.getPenSettings().setBackgroundColor(Color.GREEN);
        AlertDialog dialog = menuDialog(R.id.menu_background_color);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.GREEN, composed(5, 5));
        int opaque = overWhite(pick(dialog, Color.argb(200, 200, 100, 0)));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(opaque, composed(5, 5));
        assertEquals(opaque, activity.getPenSettings().getBackgroundColor());
        // The panel takes the inverse colour at alpha 130.
        assertEquals(Color.argb(130, 255 - Color.red(opaque), 255 - Color.green(opaque), 255 - Color.blue(opaque)),
                ((ColorDrawable) activity.getToolPanel().getBackground()).getColor());

        moreSliders(R.id.menu_background_color, opaque, 10, 20, 30);
        assertEquals(Color.rgb(10, 20, 30), composed(5, 5));
    }

    @Test
    public void backgroundTextureTilesAtTheChosenSizeAndDefaultIsHundred() {
        AlertDialog dialog = menuDialog(R.id.menu_background_texture);
        assertEquals(2, canvas.getCurrentState().getMode());
        // Progress 15 is 10 * 15 + 50 = 200 pixels a tile: a tile's centre is at 100.
        ((SeekBar) dialog.findViewById(R.id.seekBarW)).setProgress(14);
        ((SeekBar) dialog.findViewById(R.id.seekBarW)).setProgress(15);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        int texture = composed(100, 100);
        assertEquals(255, Color.alpha(texture));

        dialog = menuDialog(R.id.menu_background_texture);
        ((SeekBar) dialog.findViewById(R.id.seekBarW)).setProgress(3);
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        // 100 pixels a tile: 100,100 is where four tiles meet, 50,50 a tile's centre.
        assertEquals(0, Color.alpha(composed(100, 100)));
        assertEquals(texture, composed(50, 150));
    }

    @Test
    public void gradientDialogRendersLayerOneIntoTheBackgroundOnFirstUse() {
        activity.findViewById(R.id.gradientIcon).performClick();
        AlertDialog dialog = fragmentDialog("gradient");
        View view = dialog.findViewById(R.id.gradientView);
        assertTrue(view.getWidth() > 0);

        dialog.findViewById(R.id.imgcolorgrad1).performClick();
        AlertDialog colour = ShadowAlertDialog.getLatestAlertDialog();
        rgb(colour, 255, 0, 0);
        click(colour, AlertDialog.BUTTON_POSITIVE);
        dialog.findViewById(R.id.imgcolorgrad2).performClick();
        colour = ShadowAlertDialog.getLatestAlertDialog();
        rgb(colour, 0, 0, 255);
        click(colour, AlertDialog.BUTTON_POSITIVE);
        // A drag across the view: red at the left, blue at the right.
        float y = view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 0 : view.getWidth();
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(1, canvas.getCurrentState().getMode());
        int width = bitmap().getWidth();
        assertTrue(Color.red(composed(0, 10)) > 240 && Color.blue(composed(0, 10)) < 15);
        assertTrue(Color.blue(composed(width - 1, 10)) > 100);
        assertTrue(Color.red(composed(width - 1, 10)) < 155);
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.gradientIcon)).getDrawable());
    }

    @Test
    public void transparentBackgroundComposesOnlyTheDrawing() {
        shadowOf(activity).clickMenuItem(R.id.menu_transparent);
        Device.stroke(canvas, 40, 200, 100, 200, 160, 200, 220, 200, 280, 200);
        assertEquals(0, Color.alpha(composed(5, 5)));
    }
}
