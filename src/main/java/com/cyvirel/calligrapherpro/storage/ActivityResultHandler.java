/*
 * Turns a request for a new canvas, or an image the user picked, into new bitmaps on the
 * activity's canvas. Both paths first hide the tool panel and refresh the canvas's screen size,
 * because the bitmap sizes come from screenWidth and screenHeight. Each then installs a canvas
 * bitmap and a texture bitmap in the current state, sets its mode, clears the undo history and
 * restarts the drawing thread. Every view, resource and content resolver access goes through the
 * activity passed to the constructor.
 */
package com.cyvirel.calligrapherpro.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cyvirel.calligrapherpro.MainActivity;
import com.cyvirel.calligrapherpro.R;

import java.io.IOException;

public class ActivityResultHandler
{
        /**
         * The owning activity, set once by the constructor; the canvas, tool panel, content
         * resolver and toasts are all reached through it.
         */
        MainActivity activity;

        public ActivityResultHandler(MainActivity _act)
        {
                activity = _act;
        }

        /**
         * Создает новый холст. mode: 0 - полтора размера экрана, 1 - размер
         * экрана, 2 - три четверти экрана, 3 - заданные width и height.
         */
        public void resetCanvas(int mode, int width, int height)
        {
                activity.getToolPanel().setVisibility(android.view.View.GONE);
                // Must run before the switch, which sizes the bitmap from the refreshed
                // screenWidth and screenHeight.
                activity.getCanvas().updateScreenSize();

                Bitmap bitMap = null;
                switch (mode)
                {
                case 0:
                        // With an 800×480 screen this gives a 1200×720 bitmap; the casts drop any
                        // fraction.
                        bitMap = Bitmap.createBitmap((int) (activity.getCanvas().screenWidth * 1.5),
                                        (int) (activity.getCanvas().screenHeight * 1.5), Config.ARGB_8888);
                        break;
                case 1:
                        bitMap = Bitmap.createBitmap((int) activity.getCanvas().screenWidth, (int) activity
                                        .getCanvas().screenHeight, Config.ARGB_8888);
                        break;

                case 2:
                        // For a screen width of 800 this gives 800 / 4 * 3 = 600, three quarters
                        // of the screen.
                        bitMap = Bitmap.createBitmap((int) (activity.getCanvas().screenWidth / 4 * 3),
                                        (int) (activity.getCanvas().screenHeight / 4 * 3), Config.ARGB_8888);
                        break;

                case 3:
                        // The sizes are used as given, and Bitmap.createBitmap throws
                        // IllegalArgumentException when either is zero or negative.
                        bitMap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                        break;
                default:
                        // Any mode other than 0 to 3 gets a screen-sized bitmap, the same as mode
                        // 1.
                        bitMap = Bitmap.createBitmap((int) activity.getCanvas().screenWidth, (int) activity
                                        .getCanvas().screenHeight, Config.ARGB_8888);
                        break;
                }

                // The same blank ARGB_8888 bitmap object is installed as both the canvas bitmap
                // and the texture bitmap.
                activity.getCanvas().getCurrentState().setCanvasBitmap(bitMap);
                activity.getCanvas().getCurrentState().setTextureBitmap(bitMap);
                activity.getCanvas().getCurrentState().setMode(3);
                // Clearing undo drops the previous picture's history, which no longer matches the
                // new bitmap.
                activity.getCanvas().getThread().getUndo().clear();
                activity.getCanvas().getThread().setupCanvas(false);
                activity.updateZoomText();
        }

        /**
         * Метод обрабатывает результат startActivityForResult.
         */

        public void handleActivityResult(int requestCode, int resultCode, Intent data)
        {
                // Only request code 1 is handled, by loading the image Uri returned in data; every
                // other code is ignored.
                switch (requestCode)
                {
                case 1:
                        // Any result other than RESULT_OK, such as a cancelled pick, ends in the
                        // error toast of the else branch.
                        if (resultCode == activity.RESULT_OK)
                        {
                                Uri selectedImage = data.getData();
                                float scaleFactor = 1;

                                activity.getCanvas().updateScreenSize();
                                try
                                {
                                        activity.getToolPanel().setVisibility(android.view.View.GONE);
                                        // The full-size image is decoded first, and its longer
                                        // side decides the scale.
                                        Bitmap tempBitmap = MediaStore.Images.Media.getBitmap(
                                                        activity.getContentResolver(), selectedImage);
                                        float maxSize = Math.max(tempBitmap.getWidth(),
                                                        tempBitmap.getHeight());

                                        // Only images whose longer side exceeds 1.5 times the
                                        // screen width are shrunk; smaller ones keep scaleFactor
                                        // 1. Example: a screen width of 800 gives a limit of 1200,
                                        // so a 2400×1600 image gets scaleFactor 0.5 and becomes
                                        // 1200×800.
                                        if (maxSize > activity.getCanvas().screenWidth * 1.5)
                                        {
                                                scaleFactor = activity.getCanvas().screenWidth * 1.5f
                                                                / maxSize;

                                        }

                                        // Both sides use the same factor, so the aspect ratio is
                                        // kept; true turns on filtering while scaling.
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                                        tempBitmap,
                                                        (int) (tempBitmap.getWidth() * scaleFactor),
                                                        (int) (tempBitmap.getHeight() * scaleFactor),
                                                        true);

                                        // An empty transparent bitmap of exactly the scaled size
                                        // becomes the canvas bitmap, and the scaled image is set
                                        // as the texture.
                                        Bitmap clearedBitmap = Bitmap.createBitmap(
                                                        (int) (tempBitmap.getWidth() * scaleFactor),
                                                        (int) (tempBitmap.getHeight() * scaleFactor),
                                                        Config.ARGB_8888);

                                        activity.getCanvas().getCurrentState().setTextureBitmap(scaledBitmap);
                                        activity.getCanvas().getCurrentState().setCanvasBitmap(clearedBitmap);
                                        // Unlike resetCanvas, which sets mode 3 and calls
                                        // setupCanvas, the import path sets mode 0 and ends with
                                        // setActive and setModeImport.
                                        activity.getCanvas().getCurrentState().setMode(0);
                                        activity.getCanvas().getThread().getUndo().clear();
                                        activity.getCanvas().getThread().setActive();
                                        activity.getCanvas().setModeImport();
                                }
                                catch (IOException e)
                                {
                                        // On a read error the stack trace is printed and the
                                        // error shown. The tool panel stays hidden and the canvas
                                        // keeps its previous bitmaps, because the setters come
                                        // after getBitmap.
                                        e.printStackTrace();
                                        Toast.makeText(activity, R.string.error_open_file,
                                                        Toast.LENGTH_SHORT).show();

                                }
                        }
                        else
                        {
                                Toast.makeText(activity, R.string.error_open_file,
                                                Toast.LENGTH_SHORT).show();
                        }

                        break;

                default:
                        break;
                }
        }
}
