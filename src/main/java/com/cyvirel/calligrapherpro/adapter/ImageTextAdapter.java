/*
 * A SimpleAdapter that binds list rows from maps. Integer values bound to ImageViews are shown as
 * drawable resource ids through setImageResource, and text goes through the standard SimpleAdapter
 * binding.
 */
package com.cyvirel.calligrapherpro.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ImageTextAdapter extends SimpleAdapter {

    public ImageTextAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                            String[] from, int[] to ) {
        super(context,data,resource,from,to);
    }

    @Override
    public void setViewImage(ImageView v, int value) {
        super.setViewImage(v,value);
        v.setImageResource(value);
    }

    @Override
    public void setViewText(TextView v, String text) {
        super.setViewText(v,text);

    }
}
