package com.cyvirel.calligrapherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class FilesTest extends AppTest {

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void line() {
        Device.stroke(canvas, 40, 200, 80, 200, 120, 200, 160, 200, 200, 200);
    }

    File saveDir() {
        return new File(Environment.getExternalStorageDirectory(), "Calligrapher");
    }

    File save() {
        activity.performStorageAction(2);
        idle();
        return new File(activity.getPenSettings().getPath());
    }

    @Test
    public void paperSizesFollowTheScreen() {
        int[][] sizes = {{1, 320, 470}, {2, 240, 352}, {7, 320, 470}};
        for (int[] size : sizes) {
            activity.getResultHandler().resetCanvas(size[0], 0, 0);
            assertEquals(size[1], bitmap().getWidth());
            assertEquals(size[2], bitmap().getHeight());
        }
    }

    @Test
    public void newPaperMakesTheChosenSizeAndCustomOpensItsOwnDialog() {
        line();
        AlertDialog dialog = menuDialog(R.id.menu_new_paper);
        assertEquals(Math.round(BackCanvas.screenWidth * 1.5) + " x " + Math.round(BackCanvas.screenHeight * 1.5),
                ((RadioButton) dialog.findViewById(R.id.radio0)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.radio0)).setChecked(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals((int) (BackCanvas.screenWidth * 1.5), bitmap().getWidth());
        assertEquals(View.GONE, activity.getToolPanel().getVisibility());
        line();
        assertEquals(Color.BLACK, Device.pixelAt(canvas, 150, 200));
        // The history starts at the new paper: undo gives back the blank sheet, not the old one.
        canvas.getThread().undo();
        assertEquals(0, Color.alpha(Device.pixelAt(canvas, 150, 200)));

        dialog = menuDialog(R.id.menu_new_paper);
        ((RadioButton) dialog.findViewById(R.id.radio3)).setChecked(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        // Untouched sliders give the size the label shows.
        String shown = ((TextView) custom.findViewById(R.id.textView1)).getText().toString();
        click(custom, AlertDialog.BUTTON_POSITIVE);
        assertEquals(shown, bitmap().getWidth() + " x " + bitmap().getHeight());

        dialog = menuDialog(R.id.menu_new_paper);
        ((RadioButton) dialog.findViewById(R.id.radio3)).setChecked(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        ((SeekBar) custom.findViewById(R.id.seekBarW)).setProgress(1);
        ((SeekBar) custom.findViewById(R.id.seekBarH)).setProgress(3);
        assertEquals("300 x 500", ((TextView) custom.findViewById(R.id.textView1)).getText().toString());
        click(custom, AlertDialog.BUTTON_POSITIVE);
        assertEquals(300, bitmap().getWidth());
        assertEquals(500, bitmap().getHeight());
    }

    @Test
    @Config(qualifiers = "w60dp")
    public void openedPictureBecomesTheScaledBackgroundAndACancelShowsTheError() {
        shadowOf(activity).clickMenuItem(R.id.menu_open);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Device.surfaceDown(activity);
        // This host's media store gives a 100 x 100 picture for any pick.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Device.surfaceUp(activity);

        // The longer side, 100, passes 1.5 x the screen width, 90, and is scaled down to it.
        BrushState state = canvas.getCurrentState();
        assertEquals(0, state.getMode());
        assertEquals(90, state.getTextureBitmap().getWidth());
        assertEquals(90, bitmap().getWidth());
        assertEquals(90, bitmap().getHeight());
        assertEquals(View.GONE, activity.getToolPanel().getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_open);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.error_open_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesNumberedPngsAndTheFourthCountedSaveAsksForARating() {
        line();
        File first = save();
        assertEquals(new File(saveDir(), "pictureC_1.png"), first);
        Bitmap saved = BitmapFactory.decodeFile(first.getPath());
        assertEquals(bitmap().getWidth(), saved.getWidth());
        assertEquals(Color.WHITE, saved.getPixel(5, 5));
        assertEquals(activity.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(bitmap().getHeight(), activity.getPenSettings().getHeight());

        assertEquals("pictureC_2.png", save().getName());
        save();
        assertEquals(3, activity.getPenSettings().getRate());
        save();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.do_you_like_this_app), shadowOf(rating).getMessage());
        click(rating, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(5, activity.getPenSettings().getRate());
    }

    @Test
    public void unwritableStorageWritesNothingAndSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.performStorageAction(2);
        idle();
        assertEquals(activity.getString(R.string.sd_card_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(saveDir().exists());

        // A file where the folder should be: the save on leaving fails, says so and stays.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saveDir().getParentFile().mkdirs();
        saveDir().createNewFile();
        activity.performStorageAction(1);
        idle();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(activity.getPenSettings().getPath());
    }

    @Test
    public void shareSavesThenSendsThePng() {
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(file.getPath()).isFile());
    }

    @Test
    public void backKeyAsksToSaveYesSavesAndNoForgetsThePicture() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.do_you_save), shadowOf(exit).getMessage());
        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(saveDir(), "pictureC_1.png").isFile());
        assertTrue(activity.isFinishing());
        Device.surfaceDown(activity);

        open();
        activity.getPenSettings().setPenColor(Color.RED);
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(activity.getPenSettings().getPath());
        assertEquals(Color.BLACK, activity.getPenSettings().getPenColor());
        assertEquals(Color.WHITE, activity.getPenSettings().getBackgroundColor());
    }

    @Test
    public void settingsAreKeptAndTheLastPictureReopensOnlyWhenAsked() {
        activity.getPen().setColor(Color.RED);
        activity.getPenSettings().setPenColor(Color.RED);
        activity.getCanvasState().setSolidColor(Color.GREEN);
        activity.getPenSettings().setBackgroundColor(Color.GREEN);
        activity.getResultHandler().resetCanvas(3, 200, 100);
        line();
        File saved = save();
        Device.surfaceDown(activity);
        activity = controller.recreate().get();
        Device.surfaceUp(activity);
        assertEquals(saved.getPath(), activity.getPenSettings().getPath());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_open_last).isChecked());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_open_last));
        controller.pause().stop().destroy();
        Device.surfaceDown(activity);

        open();
        assertTrue(activity.isLastFileEnabled());
        assertEquals(Color.RED, activity.getPen().getColor());
        assertEquals(Color.GREEN, activity.getPenSettings().getBackgroundColor());
        assertEquals(saved.getPath(), activity.getPenSettings().getPath());
        assertEquals(1, activity.getPenSettings().getRate());
        assertEquals(0, canvas.getCurrentState().getMode());
        assertEquals(200, bitmap().getWidth());
        Bitmap last = canvas.getCurrentState().getTextureBitmap();
        assertEquals(Color.GREEN, last.getPixel(5, 5));
        assertEquals(Color.RED, last.getPixel(60, 15));

        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_open_last).isChecked());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_open_last));
        controller.pause().stop().destroy();
        Device.surfaceDown(activity);
        open();
        assertFalse(activity.isLastFileEnabled());
        assertEquals(3, canvas.getCurrentState().getMode());
        assertEquals(canvas.getWidth(), bitmap().getWidth());
    }

    @Test
    public void aLastPictureThatIsGoneGivesABlankStart() {
        Device.surfaceDown(activity);
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
                .putInt("Start", 1).putString("LastPicture", "/gone/pictureC_1.png").commit();
        open();
        assertNull(activity.getPenSettings().getPath());
        assertEquals(3, canvas.getCurrentState().getMode());
        assertEquals(canvas.getWidth(), bitmap().getWidth());
    }

    @Test
    public void aboutShowsTheVersionAndTheTutorialWrapsBothWays() {
        AlertDialog about = menuDialog(R.id.menu_about);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.dismiss();

        AlertDialog tutorial = menuDialog(R.id.menu_tutorial);
        ImageView page = (ImageView) tutorial.findViewById(R.id.imgnewfun);
        tutorial.findViewById(R.id.btnback).performClick();
        assertEquals(R.drawable.addlayer, shadowOf(page.getDrawable()).getCreatedFromResId());
        tutorial.findViewById(R.id.btnnext).performClick();
        tutorial.findViewById(R.id.btnnext).performClick();
        assertEquals(R.drawable.dialoggradient, shadowOf(page.getDrawable()).getCreatedFromResId());
    }
}
