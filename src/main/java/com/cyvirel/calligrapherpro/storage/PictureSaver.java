/*
 * Saves the current drawing as a numbered PNG in a folder on external storage, reports the result,
 * and restores the last saved picture at start-up. savePicture checks storage first and then runs
 * a SaveTask. The task's constructor shows a progress dialog. Its background step idles the
 * drawing thread, picks a free file name, records it as the pen settings' path and writes the
 * file. Its post step asks the media scanner to index the file, dismisses the dialog and
 * reactivates the thread. The pen settings' path signals success, because it is set before writing
 * and cleared when the file cannot be created.
 */
package com.cyvirel.calligrapherpro.storage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.cyvirel.calligrapherpro.MainActivity;
import com.cyvirel.calligrapherpro.R;

import java.io.File;
import java.io.FileNotFoundException;

public class PictureSaver
{
        /**
         * True while the current picture has not been saved or loaded from a file. It starts true
         * and is set back to true when a fresh start discards the last path.
         */
        boolean pendingSave = true;

        MainActivity activity;

        public PictureSaver(MainActivity _act)
        {
                this.activity = _act;
        }

        /**
         * Runs on the AsyncTask's background thread, and setDrawing(false) follows only when
         * saveToFile returns without throwing FileNotFoundException.
         */
        private void writePicture(String path)
        {
                try
                {
                        // A file that cannot be created clears the path, so onSaved reports the
                        // failure instead of the mode action.
                        activity.getCanvas().saveToFile(1, path);

                        activity.getCanvas().setDrawing(false);
                }
                catch (FileNotFoundException e)
                {
                        activity.getPenSettings().setPath(null);
                }
        }

        private String getSaveDirectory()
        {
                // Builds the external storage root, then the save_dir string, then a trailing
                // slash, so uniquePath can append a file name directly.
                String file = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/"
                                + activity.getString(R.string.save_dir)
                                + "/";

                File dir = new File(file);
                // Creates the folder and any missing parent folders on first use.
                if (!dir.exists())
                {
                        dir.mkdirs();
                }

                return file;
        }

        private String uniquePath(String savePath)
        {
                String fileName = "pictureC_";
                String fileSuffix = ".png";

                // Finds the first pictureC_N.png that does not exist, counting from 1. Example:
                // with pictureC_1.png and pictureC_2.png present, the loop moves path to _1, _2
                // and then _3, stops because _3 is free, and returns pictureC_3.png.
                int fileCounter = 1;
                String path = savePath + fileName + fileCounter + fileSuffix;
                while (new File(path).exists())
                {
                        path = savePath + fileName + fileCounter + fileSuffix;
                        fileCounter++;
                }

                // The path is stored in the pen settings before anything is written. writePicture
                // clears it on failure, and onSaved in savePicture reads it to tell success from
                // failure.
                activity.getPenSettings().setPath(path);

                return path;
        }

        final void sharePicture(String savePath)
        {
                // Shares the file by its Uri with MIME type image/png, and the user picks the
                // target app from a chooser titled with share_image_title.
                Uri screenshotUri = Uri.fromFile(new File(savePath));

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                activity.startActivity(Intent.createChooser(sharingIntent,
                                activity.getString(R.string.share_image_title)));
        }

        /* Checks if external storage is available for read and write */
        private boolean isStorageWritable()
        {
                boolean mExternalStorageWriteable = false;

                // Only MEDIA_MOUNTED counts as writable. A read-only mount and every other state
                // return false, each after its own toast.
                String state = Environment.getExternalStorageState();

                if (Environment.MEDIA_MOUNTED.equals(state))
                {
                        // We can read and write the media
                        mExternalStorageWriteable = true;
                }
                else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                {
                        // We can only read the media
                        Toast.makeText(activity, R.string.sd_card_not_writeable, Toast.LENGTH_SHORT)
                                        .show();
                }
                else
                {
                        // Something else is wrong
                        Toast.makeText(activity, R.string.sd_card_not_available, Toast.LENGTH_SHORT)
                                        .show();

                }
                return mExternalStorageWriteable;
        }

        public Bitmap loadCachedPicture()
        {
                Bitmap tempBitmap = null;
                // Loading the last file is skipped only when it is disabled and the settings are
                // marked fresh. In that case the stored path is dropped, the picture counts as
                // unsaved and null is returned.
                if (!activity.isLastFileEnabled() && activity.getPenSettings().fresh)
                {
                        activity.getPenSettings().path = null;
                        pendingSave = true;
                }
                else
                {
                        // Otherwise fresh is cleared, so a later call takes this branch even when
                        // loading the last file is disabled.
                        activity.getPenSettings().fresh = false;

                        if (activity.getPenSettings().path != null)
                        {
                                // A stored path whose file no longer exists is cleared and null is
                                // returned. An existing file is decoded and counts as already
                                // saved, though decodeFile returns null if the file is not a
                                // readable image.
                                if (new File(activity.getPenSettings().path).exists())
                                {
                                        tempBitmap = BitmapFactory.decodeFile(activity
                                                        .getPenSettings().getPath());
                                        pendingSave = false;
                                }
                                else
                                {
                                        activity.getPenSettings().path = null;
                                }
                        }
                }

                return tempBitmap;
        }

        class SaveTask extends AsyncTask
        {
                /**
                 * Shown from the field initializer, so the dialog appears as soon as a SaveTask is
                 * constructed, before execute; onSaved dismisses it.
                 */
                private ProgressDialog progressDialog = ProgressDialog.show(activity,
                                activity.getString(R.string.saving_title),
                                activity.getString(R.string.saving_to_sd),
                                true);

                protected String saveInBackground(Void... params)
                {
                        // The drawing thread is idle while the file is written and is made active
                        // again only in onSaved.
                        activity.getCanvas().getThread().setIdle();
                        String savePath = uniquePath(getSaveDirectory());
                        writePicture(savePath);

                        // The path is returned even when writing failed; the override of onSaved
                        // checks the pen settings' path, not this value, to detect failure.
                        return savePath;
                }

                protected void onSaved(String savePath)
                {
                        // The media scan broadcast is sent even after a failed write.
                        Uri screenshotUri = Uri.fromFile(new File(savePath));
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        screenshotUri);
                        activity.sendBroadcast(scanFileIntent);
                        progressDialog.dismiss();

                        activity.getCanvas().getThread().setActive();

                }

                @Override
                protected Object doInBackground(Object[] arg0)
                {
                        // The raw AsyncTask passes an Object array, and the cast succeeds because
                        // savePicture executes the task with a Void array.
                        return saveInBackground((Void[]) arg0);
                }

                @Override
                protected void onPostExecute(Object result)
                {
                        // Runs on the UI thread after doInBackground, so the override in
                        // savePicture can show toasts and start activities.
                        onSaved((String) result);
                }
        }

        /**
         * mode: 1 - закрыть активити, 2 - сообщить об успешном сохранении,
         * 3 - поделиться рисунком.
         */
        public void savePicture(final int mode)
        {
                // When storage is not writable nothing is saved, because isStorageWritable has
                // already shown the reason.
                if (isStorageWritable())
                {
                        new SaveTask()
                        {
                                @Override
                                protected void onSaved(String savePath)
                                {
                                        // super.onSaved runs first, so the dialog is dismissed and
                                        // drawing resumed before sharing or finishing.
                                        super.onSaved(savePath);

                                        // A null path means writePicture could not create the
                                        // file, so only the error toast is shown and no mode
                                        // action runs.
                                        if (activity.getPenSettings().getPath() == null)
                                        {
                                                Toast.makeText(activity, R.string.error,
                                                                Toast.LENGTH_SHORT).show();
                                                return;
                                        }
                                        pendingSave = false;
                                        // Modes outside 1 to 3 only mark the picture as saved.
                                        if (mode == 3)
                                        {
                                                sharePicture(savePath);
                                        }
                                        if (mode == 1)
                                        {
                                                activity.finish();
                                        }

                                        if (mode == 2)
                                        {
                                                Toast.makeText(
                                                                activity,
                                                                R.string.save_successfully,
                                                                Toast.LENGTH_SHORT).show();
                                                // Rate counts successful mode-2 saves up to 3. Saves
                                                // made while rate is 0, 1 and 2 raise it to 3. From
                                                // then on each such save shows dialog 2 instead, and
                                                // this code no longer increments rate.
                                                if (activity.getPenSettings().getRate() == 3)
                                                {
                                                        activity.showDialog(2);
                                                }
                                                else
                                                {
                                                        activity.getPenSettings().setRate(
                                                                        activity.getPenSettings()
                                                                                        .getRate()
                                                                                        + 1);
                                                }
                                        }
                                }
                        }.execute(new Void[0]);
                }
        }
}
