/*
 * Dialog that edits the shadow of the current canvas style. Three seek bars set angle (0–360),
 * size (0–50) and radius (0–100) and drive a live LineView preview. OK writes the preview's radius
 * and offsets, plus the raw bar positions, back into the style. Cancel leaves the style untouched,
 * and Reset returns the bars and preview to zero without closing. All state is reached through the
 * hosting MainActivity's canvas, so the fragment only works when attached to that activity.
 */
package com.cyvirel.calligrapherpro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.cyvirel.calligrapherpro.LineView;
import com.cyvirel.calligrapherpro.MainActivity;
import com.cyvirel.calligrapherpro.R;

public class ShadowDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Set in onCreateDialog; the cast there throws ClassCastException if the fragment is attached
     * to any other activity.
     */
    MainActivity activity;
    int defaultWidth = 200;
    int defaultAngle = 100;
    int defaultSize = 100;
    int defaultRadius =100;
    /**
     * Shadow color the Reset button restores in the preview.
     */
    int defaultShadowColor = Color.BLACK;
    private SeekBar angleSeekBar;
    private SeekBar sizeSeekBar;
    private SeekBar radiusSeekBar;
    private LineView lineView;
    int shadowColor;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = ((MainActivity) getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = getActivity().getLayoutInflater().inflate(R.layout.shadow, null);
        builder.setView(view);
        // These buttons go to this fragment's empty onClick. The OK and Cancel calls further down
        // replace them, because the builder keeps one label and one listener per button slot.
        builder.setPositiveButton(R.string.yes,this);
        builder.setNegativeButton(R.string.no,this);

        // The preview line takes the pen's color and the style's size, while the style's color
        // becomes the starting shadow color.
        int defaultColor = activity.getPen().getColor();

        shadowColor = activity.getCanvas().getCurrentState().getStyle().getColor();
        float defaultWidth = activity.getCanvas().getCurrentState().getStyle().getSize();


        angleSeekBar = (SeekBar) view.findViewById(R.id.seekBarShadowAngle);
        sizeSeekBar = (SeekBar) view.findViewById(R.id.seekBarShadowSize);
        radiusSeekBar = (SeekBar) view.findViewById(R.id.seekBarShadowRadius);

        lineView = (LineView) view.findViewById(R.id.lineView);
        lineView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        lineView.setColorAndWidth((int)defaultWidth,defaultColor);
        lineView.setColorShadow(shadowColor);

        // define angle
        angleSeekBar.setMax(360);

        // Each bar starts at the progress saved by the last OK, and the preview is set to match
        // before the listener is attached, so the first draw already shows the stored shadow.
        int defaultAngle = activity.getCanvas().getCurrentState().getStyle().getShadowAngleProgress();
        angleSeekBar.setProgress(defaultAngle);
        lineView.setAngle(defaultAngle);

        // Every change, whether from the user or from setProgress, goes straight to the preview;
        // nothing reaches the style until OK.
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lineView.setAngle(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // define size
        sizeSeekBar.setMax(50);

        int defaultSize = activity.getCanvas().getCurrentState().getStyle().getShadowSizeProgress();
        sizeSeekBar.setProgress(defaultSize);
        lineView.setSize(defaultSize);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lineView.setSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // define radius
        radiusSeekBar.setMax(100);

        int defaultRadius = activity.getCanvas().getCurrentState().getStyle().getShadowRadiusProgress();
        radiusSeekBar.setProgress(defaultRadius);
        lineView.setRadius(defaultRadius);

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lineView.setRadius(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Only this handler writes to the style. The shadow itself takes the radius and dx/dy
        // offsets computed by the preview, and the bar positions are saved separately so the next
        // opening restores the sliders.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.getCanvas().getCurrentState().getStyle().setShadow(lineView.getRadius(),lineView.getDx(),lineView.getDy());
                activity.getCanvas().getCurrentState().getStyle().setShadowProgress(angleSeekBar.getProgress(),sizeSeekBar.getProgress(),radiusSeekBar.getProgress());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Left empty because onStart gives this button a View listener in its place.
        builder.setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    @Override
    public void onStart(){
        super.onStart();
        // super.onStart shows the dialog, and AlertDialog has its buttons only after that, so the
        // button lookup must come after the super call.
        AlertDialog d = (AlertDialog)getDialog();
        if(d != null)
        {
            // replaces the default handler, so the dialog stays open on reset
            Button neutralButton = d.getButton(Dialog.BUTTON_NEUTRAL);
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lineView.setColorShadow(defaultShadowColor);
                    // Setting progress to 0 fires each bar's listener, so the preview's angle,
                    // size and radius are zeroed before lineView.reset runs. The style changes
                    // only if OK is pressed afterwards.
                    angleSeekBar.setProgress(0);
                    sizeSeekBar.setProgress(0);
                    radiusSeekBar.setProgress(0);
                    lineView.reset();
                }
            });
        }
    }


}
