/*
 * Copies picture settings between a PictureState and SharedPreferences, and also keeps the start
 * mode and two values stored directly, attempt and lic. loadSettings reads every key with a
 * default, and saveSettings writes them back in one commit. setAttempt and setLicense each commit
 * their single value at once.
 */
package com.cyvirel.calligrapherpro.storage;

import android.content.SharedPreferences;
import android.graphics.Color;

public class Preferences
{
        SharedPreferences preferences;
        PictureState pictureState;
        /**
         * Holds 1 until loadSettings runs, which replaces it with the stored Start value or 5 if
         * there is none. setStartMode changes only memory until saveSettings runs.
         */
        int startMode = 1;

        public Preferences(PictureState pictureState, SharedPreferences preferences)
        {
                this.pictureState = pictureState;
                this.preferences = preferences;
        }

        public void loadSettings()
        {
                // A missing key gives an empty path, and missing width and height give 0.
                pictureState.setPath(preferences.getString("LastPicture", ""));
                pictureState.setWidth(preferences.getInt("LastPictureWidth", 0));
                pictureState.setHeight(preferences.getInt("LastPictureHeight", 0));
                startMode = preferences.getInt("Start", 5);
                pictureState.setPenColor(preferences.getInt("colorpen",
                                Color.BLACK));
                pictureState.setBackgroundColor(preferences.getInt("colorbackground",
                                Color.WHITE));

                pictureState.setRate(preferences.getInt("rate", 0));
        }

        public void setStartMode(int mode)
        {
                this.startMode = mode;
        }

        public void setAttempt(Long attempt)
        {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("attempt", attempt);
                // commit writes synchronously on the calling thread.
                editor.commit();
        }

        public void setLicense(String license)
        {
                SharedPreferences.Editor editor = preferences.edit();
                // The concatenation turns a null license into the text "null".
                editor.putString("lic", "" + license);
                editor.commit();
        }

        public void saveSettings()
        {
                SharedPreferences.Editor editor = preferences.edit();

                // A null path is written as the text "null" because of the concatenation, and
                // loadSettings later reads that text back as the path.
                editor.putString("LastPicture", "" + pictureState.getPath());
                editor.putInt("LastPictureWidth", pictureState.getWidth());
                editor.putInt("LastPictureHeight", pictureState.getHeight());
                editor.putInt("colorpen", pictureState.getPenColor());
                editor.putInt("colorbackground", pictureState.getBackgroundColor());
                editor.putInt("Start", startMode);
                editor.putInt("rate", pictureState.getRate());

                editor.commit();
        }

        public String getLicense()
        {
                // Returns the text "false" when nothing has been stored.
                return preferences.getString("lic", "false");
        }

        public long getAttempt()
        {
                return preferences.getLong("attempt", 0);
        }

        public int getStartMode()
        {
                return this.startMode;
        }

}
