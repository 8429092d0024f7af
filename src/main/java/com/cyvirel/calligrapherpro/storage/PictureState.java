/*
 * Holds the current picture's settings in memory: the file path, pen and background colours, an
 * offset, the size and a save counter. Preferences fills it from shared preferences and writes it
 * back. The fields are public and also have accessors, so callers may use either, and no setter
 * checks its value.
 */
package com.cyvirel.calligrapherpro.storage;

/**
 * Класс, который хранит в памяти путь к текущему файлу и параметры рисунка.
 */
public class PictureState
{

        /**
         * Путь к текущему рисунку.
         */
        public String path = null;

        /**
         * Colours as int values; Preferences uses Color.BLACK and Color.WHITE as their defaults.
         */
        public int penColor, backgroundColor;

        /**
         * Held here, but not among the values Preferences loads or saves.
         */
        public int pictureOffset;

        /**
         * Ширина рисунка.
         */
        public int width;

        /**
         * Высота рисунка.
         */
        public int height;

        /**
         * Счетчик сохранений для показа диалогового окна оценки программы.
         */
        public int rate;

        /**
         * Starts false and is not a constructor parameter, so only direct writes to the field
         * change it.
         */
        public boolean fresh = false;

        /**
         * Assigns each argument to its field without checks; fresh keeps its default false.
         */
        public PictureState(String path, int penColor, int backgroundColor, int pictureOffset,
                        int width, int height, int rate)
        {
                this.path = path;
                this.penColor = penColor;
                this.backgroundColor = backgroundColor;
                this.pictureOffset = pictureOffset;
                this.height = height;
                this.width = width;
                this.rate = rate;
        }

        public String getPath()
        {
                return path;
        }

        public void setBackgroundColor(int color)
        {
                this.backgroundColor = color;
        }

        public void setPath(String path)
        {
                this.path = path;
        }

        public int getPenColor()
        {
                return penColor;
        }

        public void setPenColor(int color)
        {
                this.penColor = color;
        }

        public int getBackgroundColor()
        {
                return backgroundColor;
        }

        public void setPictureOffset(int pictureOffset)
        {
                this.pictureOffset = pictureOffset;
        }

        public int getPictureOffset()
        {
                return pictureOffset;
        }

        public void setWidth(int w)
        {
                this.width = w;
        }

        public int getWidth()
        {
                return this.width;
        }

        public void setHeight(int h)
        {
                this.height = h;
        }

        public int getHeight()
        {
                return this.height;
        }

        public void setRate(int rate)
        {
                this.rate = rate;
        }

        public int getRate()
        {
                return rate;
        }
}
