/*
 * Builds the app's AlertDialogs on demand for MainActivity. createDialog takes a numeric id and
 * returns one freshly built dialog, or null when no branch matches. Each dialog's button and
 * slider listeners write the chosen values back through the activity's pen settings, canvas,
 * canvas state or result handler. Some dialogs lead to others through activity.showDialog: paper
 * size to custom size (8 to 9), and the two color pickers to their RGB editors (6 to 10, 7 to 11).
 * Picker colors, slider sizes and RGB components are fields shared by every dialog this factory
 * builds, so one dialog's values carry into the next dialog that reads them.
 */
package com.cyvirel.calligrapherpro.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.lobsterpicker.OnColorListener;
import com.cyvirel.calligrapherpro.MainActivity;
import com.cyvirel.calligrapherpro.R;

/**
 * One instance serves one activity. Its fields outlive any single dialog, so listeners from a
 * dialog built earlier and a dialog built later read and write the same state.
 */
public class DialogFactory{

    /**
     * Every setting is read from and written back through this activity, and it also inflates the
     * layouts and hosts each builder.
     */
    MainActivity activity;
    /**
     * Index of the tutorial image in dialog 4, kept in 0..4 by the Back and Next handlers. It is
     * not reset when the dialog is rebuilt, and building the dialog does not set the image from
     * it; only Back and Next do.
     */
    int tutorialPage = 0;
    /**
     * Starts at 1, so pressing Create without touching the radio group passes choice 1 (the
     * screen-sized option) to resetCanvas.
     */
    int paperChoice = 1;
    /**
     * Kept in fields because the OK listeners run after createDialog has returned, and they push
     * the chosen color into the picker's history. Each stays null until dialog 6 or 7 is built.
     */
    com.larswerkman.lobsterpicker.LobsterPicker colorPicker = null;
    com.larswerkman.lobsterpicker.LobsterPicker backgroundColorPicker = null;
    /**
     * ARGB color last reported by the pen picker. Dialog 6 overwrites it with the current pen
     * color while building, so OK without any picker change reapplies the pen color.
     */
    int pickerColor = 1;
    /**
     * Background counterpart of pickerColor, seeded by dialog 7 from the stored background color.
     */
    int backgroundPickerColor;
    /**
     * Width and height chosen on sliders, shared by the texture dialog (3) and the custom paper
     * dialog (9). Each dialog maps slider progress differently: 10*p + 50 in dialog 3 and 100*p +
     * 200 in dialog 9. Both start at 200.
     */
    int textureWidth = 200;
    String sizeLabel = "200";
    int textureHeight = 200;

    /**
     * Working color for the RGB editors (10, 11), also reloaded by the shadow dialog (13). Each of
     * these dialogs reloads the components from a stored color when built, and every slider move
     * rebuilds currentColor as opaque from all three.
     */
    int redComponent = 100, greenComponent = 100, blueComponent = 100,
            currentColor = Color.BLACK;


    /**
     * Only keeps the activity; no dialog is built until createDialog is called.
     */
    public DialogFactory(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Matches id through an if-else chain and builds a new dialog on each call: 1 exit, 2 rating,
     * 3 texture size, 4 tutorial, 5 about, 6 and 7 pen and background picker, 8 paper size, 9
     * custom paper, 10 and 11 RGB editors, 13 shadow. Every branch inflates its own layout, hooks
     * listeners that capture that layout's views, and ends with builder.create(). Any other id
     * falls through and returns null.
     */
    public AlertDialog createDialog(int id) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        // exit: ask whether to save first
        if (id == 1) {
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.exit);
            builder.setMessage(R.string.do_you_save);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            // Yes hands saving to performStorageAction with action 1. This dialog does not call
            // finish on that path; only No does.
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.performStorageAction(1);
                        }
                    });
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaving without saving clears the restore data and resets the stored
                            // background to opaque white and the pen to black, all before finishing.
                            activity.getPenSettings().setPath(null);
                            activity.getPenSettings().setBackgroundColor(Color.WHITE);
                            activity.getPenSettings().setPenColor(Color.BLACK);
                            activity.finish();
                        }
                    });
            dialog = builder.create();
        }
        // rating prompt
        else if (id == 2) {
            builder = new AlertDialog.Builder(activity);
            builder.setTitle("Calligrapher");
            builder.setMessage(R.string.do_you_like_this_app);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the app's store listing through ACTION_VIEW. If starting the
                            // activity throws, for example because nothing can handle the intent,
                            // a short error toast is shown instead.
                            final Intent intent = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri
                                            .parse("market://details?id=com.cyvirel.calligrapherpro"));
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(activity, R.string.error,
                                        Toast.LENGTH_SHORT).show();
                            }
                            activity.getPenSettings().setRate(5);
                        }
                    });
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.getPenSettings().setRate(5);
                        }
                    });
            dialog = builder.create();
        }
        // tutorial pages for the new features
        else if (id == 4) {
            builder = new AlertDialog.Builder(activity);
            // The layout supplies the image and the Back and Next buttons. Both handlers step
            // tutorialPage and then map it to one of five drawables.
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.new_capabilities7, null);
            builder.setView(myview);
            final ImageView imageView = (ImageView) myview.findViewById(R.id.imgnewfun);
            final Button back = (Button) myview.findViewById(R.id.btnback);
            final Button next = (Button) myview.findViewById(R.id.btnnext);


            next.setOnClickListener(new OnClickListener(){

				public void onClick(View arg0) {
					// Next wraps past the last page: from 4 the index becomes 5, which resets to
					// 0, so repeated presses cycle 0, 1, 2, 3, 4, 0.
					tutorialPage++;
					if (tutorialPage > 4){
						tutorialPage = 0;
					}
					
					// This page-to-drawable table is repeated in the Back handler. The two tables
					// must list the same five images in the same order, or Back and Next would
					// disagree about a page.
					switch (tutorialPage){
					case 0:
						imageView.setImageResource(R.drawable.opengradient);
						break;
					case 1:
						imageView.setImageResource(R.drawable.dialoggradient);
						break;
					case 2:
						imageView.setImageResource(R.drawable.linear);
						break;
					case 3:
						imageView.setImageResource(R.drawable.radial);
						break;
					case 4:
						imageView.setImageResource(R.drawable.addlayer);
						break;
					}
				}
            });
            
            back.setOnClickListener(new OnClickListener(){

				public void onClick(View arg0) {
					// Back wraps the other way: from 0 the index becomes -1, which resets to 4.
					tutorialPage--;
					if (tutorialPage < 0){
						tutorialPage = 4;
					}
					
					switch (tutorialPage){
					case 0:
						imageView.setImageResource(R.drawable.opengradient);
						break;
					case 1:
						imageView.setImageResource(R.drawable.dialoggradient);
						break;
					case 2:
						imageView.setImageResource(R.drawable.linear);
						break;
					case 3:
						imageView.setImageResource(R.drawable.radial);
						break;
					case 4:
						imageView.setImageResource(R.drawable.addlayer);						
						break;
					}
				}
            });

            // OK has no listener, so pressing it only closes the dialog. tutorialPage keeps its
            // value for the next time the dialog is built.
            builder.setPositiveButton(android.R.string.ok, null);
            dialog = builder.create();
        }
        // about
        else if (id == 5) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.dialog_about, null);
            builder.setView(myview);
            // Formats the installed package's versionName into the app_version string. If the
            // lookup or the view access throws (getPackageInfo declares NameNotFoundException),
            // the empty catch leaves the label with its layout text and the dialog still builds.
            try {
                TextView tv = (TextView) myview.findViewById(R.id.version);
                tv.setText(activity.getString(R.string.app_version, activity
                        .getPackageManager().getPackageInfo(
                                activity.getPackageName(),
                                PackageManager.GET_META_DATA).versionName));
            } catch (Exception e) {

            }
            builder.setCancelable(true);

            builder.setPositiveButton(android.R.string.ok, null);
            dialog = builder.create();
        }
        // new paper size choice
        else if (id == 8) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.new_paper, null);
            builder.setView(myview);
            // Labels and the checked-change listener are set inside one try. If anything throws,
            // the remaining steps are skipped and the dialog is built without them. paperChoice is
            // not reset here, so it keeps the value from any earlier paper dialog.
            try {
                RadioButton radio;
                radio = (RadioButton) myview.findViewById(R.id.radio0);
                // Option 0 shows the screen size scaled by 1.5 and rounded: a 1080 x 1920 screen
                // reads 1620 x 2880.
                radio.setText(Math.round(1.5*activity.getCanvas().getScreenWidth()) + " x " + Math.round(activity.getCanvas().getScreenHeight()*1.5));
                
                // The 1.5x option is disabled when screen width plus height exceeds 3500. The 1080
                // x 1920 example sums to 3000 and stays enabled; 1440 x 2560 sums to 4000 and is
                // disabled.
                if (activity.getCanvas().getScreenWidth()+activity.getCanvas().getScreenHeight()>3500){
                	radio.setEnabled(false);
                }
                
                
                radio = (RadioButton) myview.findViewById(R.id.radio1);
                // Option 1 is the screen size unscaled. It matches the default paperChoice of 1.
                radio.setText(Math.round(activity.getCanvas().getScreenWidth()) + " x " +  Math.round(activity.getCanvas().getScreenHeight()));
                radio = (RadioButton) myview.findViewById(R.id.radio2);
                // Option 2 scales by 0.75: 1080 x 1920 gives 810 x 1440.
                radio.setText((Math.round(0.75f*activity.getCanvas().getScreenWidth())) + " x " + (Math.round(0.75f*activity.getCanvas().getScreenHeight())));
                radio = (RadioButton) myview.findViewById(R.id.radio3);
                radio.setText(R.string.custom_size);


                final ImageView imageView = (ImageView) myview
                        .findViewById(R.id.imgpaper);
                final RadioGroup radiog = (RadioGroup) myview
                        .findViewById(R.id.radioGroup1);

                // paperChoice follows the checked button as 0..3, the same index the Create button
                // passes to resetCanvas. The custom option reuses the paper2 preview image.
                radiog.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radio0:
                                paperChoice = 0;
                                imageView
                                        .setImageResource(R.drawable.paper0);
                                break;
                            case R.id.radio1:
                                paperChoice = 1;
                                imageView
                                        .setImageResource(R.drawable.paper1);
                                break;
                            case R.id.radio2:
                                paperChoice = 2;
                                imageView
                                        .setImageResource(R.drawable.paper2);
                                break;
                            case R.id.radio3:
                                paperChoice = 3;
                                imageView
                                        .setImageResource(R.drawable.paper2);
                                break;
                        }
                    }
                });
            } catch (Exception e) {

            }

            // Cancelable, so back or an outside tap closes the dialog without creating a canvas.
            // paperChoice still keeps whatever the radio group last set.
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.create,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The preset choices pass 0 x 0 and leave the size to resetCanvas. The
                            // custom choice creates nothing here; it opens dialog 9, whose OK
                            // button supplies the width and height.
                            if (paperChoice != 3) {
                                activity.getResultHandler().resetCanvas(paperChoice, 0, 0);
                            } else {
                                activity.showDialog(9);
                            }
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel, null);

            dialog = builder.create();
        }
        // pen color picker
        else if (id == 6) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.color_picker, null);
            // Both color pickers render their inflated view in a software layer.
            myview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            builder.setView(myview);

            try {
                colorPicker = (com.larswerkman.lobsterpicker.LobsterPicker)myview.findViewById(R.id.lobsterpicker);

                com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider shadeSlider = (com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider)myview.findViewById(R.id.shadeslider);
                com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider opacitySlider = (com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider)myview.findViewById(R.id.opacityslider);

                // Both callbacks store the reported color, so OK uses the latest value whether the
                // picker reported it as changed or as selected.
                colorPicker.addOnColorListener(new OnColorListener(){
                    public void onColorChanged(int color){
                        pickerColor = color;
                    }

                    public void onColorSelected(int color){
                        pickerColor = color;
                    }
                });

                colorPicker.addDecorator(shadeSlider);
                colorPicker.addDecorator(opacitySlider);

                // History is enabled before it is seeded, so the pen color set below becomes the
                // picker's history entry.
                colorPicker.setColorHistoryEnabled(true);


                // Seeds the picker's history, and the color that OK takes until the picker reports
                // one, with the current pen color.
                pickerColor = activity.getCanvas().getCurrentState().getStyle().getColor();
                colorPicker.setHistory(pickerColor);
            } catch (Exception e) {

            }

            builder.setNegativeButton(R.string.cancel, null);

            // More opens the RGB editor (dialog 10). That editor starts from the pen color stored
            // in pen settings, not from this picker's unconfirmed choice.
            builder.setNeutralButton(R.string.more,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.showDialog(10);
                        }
                    });

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Records the confirmed color, still carrying its alpha, in the
                            // picker's history before converting it to opaque.
                            colorPicker.setHistory(pickerColor);
                            int a = Color.alpha(pickerColor);
                            int r = Color.red(pickerColor);
                            int g = Color.green(pickerColor);
                            int b = Color.blue(pickerColor);
                            // blend the transparency onto white to get an opaque color
                            float alph = 1.0f - a / 255f;
                            // Worked example: with a = 128, alph = 1 - 128/255 ≈ 0.498, so a red
                            // of 200 becomes 200 + 55 * 0.498 ≈ 227.39, truncated to 227. a = 255
                            // leaves r, g and b unchanged, and a = 0 yields white.
                            int opaqueColor = Color.argb(255, (int)(r+(255-r)*alph),(int)(g+(255-g)*alph),(int)(b+(255-b)*alph));
                            // The opaque color goes to both the canvas style and pen settings.
                            // Dialogs 10 and 13 read it back from pen settings as their starting
                            // color.
                            activity.getCanvas().getCurrentState().getStyle()
                                    .setColor(opaqueColor);
                            activity.getPenSettings().setPenColor(opaqueColor);
                        }
                    });

            dialog = builder.create();
        }
        // background color picker
        else if (id == 7) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.color_picker, null);
            myview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            builder.setView(myview);

            try {
                backgroundColorPicker = (com.larswerkman.lobsterpicker.LobsterPicker)myview.findViewById(R.id.lobsterpicker);

                com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider shadeSlider = (com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider)myview.findViewById(R.id.shadeslider);
                com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider opacitySlider = (com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider)myview.findViewById(R.id.opacityslider);

                backgroundColorPicker.addDecorator(shadeSlider);
                backgroundColorPicker.addDecorator(opacitySlider);

                backgroundColorPicker.setColorHistoryEnabled(true);

                // History starts with white rather than the current background. The OK default
                // below comes from pen settings.
                backgroundColorPicker.setHistory(Color.WHITE);
                // Until the picker reports a color, OK keeps the current background.
                backgroundPickerColor = activity.getPenSettings().getBackgroundColor();

                // Here the listener is added after the sliders, the reverse of the pen picker's
                // order. Both callbacks keep backgroundPickerColor current.
                backgroundColorPicker.addOnColorListener(new OnColorListener(){

                    public void onColorChanged(int color) {
                        backgroundPickerColor = color;
                    }

                    public void onColorSelected(int color) {
                        backgroundPickerColor = color;
                    }
                });

            } catch (Exception e) {

            }

            builder.setNegativeButton(R.string.cancel, null);
            // More opens the RGB editor for the background (dialog 11), which starts from the
            // canvas state's color.
            builder.setNeutralButton(R.string.more,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.showDialog(11);
                        }
                    });
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The picked color is recorded in history with its alpha, then blended
                            // onto white with the same formula as the pen picker.
                            backgroundColorPicker.setHistory(backgroundPickerColor);
                            int a = Color.alpha(backgroundPickerColor);
                            int r = Color.red(backgroundPickerColor);
                            int g = Color.green(backgroundPickerColor);
                            int b = Color.blue(backgroundPickerColor);
                            // blend the transparency onto white to get an opaque color
                            float alph = 1.0f - a / 255f;
                            int opaqueColor = Color.argb(255, (int)(r+(255-r)*alph),(int)(g+(255-g)*alph),(int)(b+(255-b)*alph));
                            // The opaque result becomes the canvas's solid color and the stored
                            // background. The exit dialog's No button resets that stored value to
                            // white.
                            activity.getCanvas().getCurrentState()
                                    .setSolidColor(opaqueColor);
                            activity.getPenSettings().setBackgroundColor(opaqueColor);
                            // The panel gets a translucent color that contrasts with the new
                            // background. Pure black, tested on the picked r, g and b before
                            // blending, gets light grey at alpha 50. Anything else gets the
                            // per-channel inverse of the opaque color at alpha 130; for example,
                            // white becomes black and (200, 100, 0) becomes (55, 155, 255).
                            int panelColor;

                            if (r==0 && g==0&&b==0){
                                panelColor = Color.argb(50, 250,250,250);
                            }
                            else{
                                panelColor = Color.argb(130, 255-Color.red(opaqueColor), 255-Color.green(opaqueColor), 255-Color.blue(opaqueColor));
                            }

                            activity.setPanelColor(0, panelColor);
                        }
                    });
            dialog = builder.create();
        }
        // texture size
        else if (id == 3) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.texture_size, null);
            builder.setView(myview);

            final TextView textView = (TextView) myview
                    .findViewById(R.id.textView1);
            final SeekBar seekBarW = (SeekBar) myview
                    .findViewById(R.id.seekBarW);
            final SeekBar seekBarH = (SeekBar) myview
                    .findViewById(R.id.seekBarH);
            seekBarW
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            // Progress p becomes 10*p + 50, so p = 0 gives 50 and each step adds
                            // 10. The label shows both current sizes after every change.
                            textureWidth = 10 * p + 50;
                            textView.setText(textureWidth + " x "
                                    + textureHeight);
                        }
                    });

            seekBarH
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            // Same mapping for height. Since the label reads both shared fields,
                            // it also shows a width left over from dialog 9's 100-step mapping
                            // until the width slider moves.
                            textureHeight = 10 * p + 50;
                            textView.setText(textureWidth + " x "
                                    + textureHeight);
                        }
                    });

            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK applies the shared width and height to the canvas state's
                            // pattern. Sliders left untouched keep the field values from earlier,
                            // which start at 200 x 200.
                            activity.getCanvasState().setPatternSize(textureWidth,
                                    textureHeight);
                        }
                    });

            builder.setNegativeButton(R.string.cancel, null);

            builder.setNeutralButton(R.string.deflt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Moving both sliders fires their listeners first. The assignments
                            // that follow then decide the stored size, so 100 x 100 is what gets
                            // applied.
                            seekBarW.setProgress(15);
                            seekBarH.setProgress(15);
                            textureWidth = 100;
                            textureHeight = 100;
                            activity.getCanvasState().setPatternSize(textureWidth,
                                    textureHeight);
                        }
                    });
            dialog = builder.create();
        }
        // custom paper size
        else if (id == 9) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.texture_size, null);
            builder.setView(myview);

            // The screen size is read once, when the dialog is built, and fixes both slider
            // maxima.
            final float maxw = activity.getCanvas().getScreenWidth();
            final float maxh = activity.getCanvas().getScreenHeight();

            final double multiplier = 1.6;

            final TextView textView = (TextView) myview
                    .findViewById(R.id.textView1);
            final TextView title = (TextView) myview.findViewById(R.id.title);
            title.setText(R.string.width_and_height);
            final SeekBar seekBarW = (SeekBar) myview
                    .findViewById(R.id.seekBarW);
            final SeekBar seekBarH = (SeekBar) myview
                    .findViewById(R.id.seekBarH);

            // Each slider step is 100 pixels, and the maximum is the screen dimension times 1.6. A
            // 1080-wide screen gives 1080 * 1.6 / 100 = 17.28, truncated to 17, so the width tops
            // out at 17 * 100 + 200 = 1900.
            seekBarW.setMax((int) ((maxw * multiplier) / 100));
            seekBarH.setMax((int) ((maxh * multiplier) / 100));
            // The label uses the sliders' own progress with the 100*p + 200 mapping, so progress 0
            // reads 200 x 200. It does not read the shared fields, which may still hold
            // texture-dialog values.
            textView.setText((seekBarW.getProgress() * 100 + 200) + " x "
                    + (seekBarH.getProgress() * 100 + 200));

            seekBarW
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            // Width in 100-pixel steps from a 200-pixel minimum: p = 3 gives 500.
                            textureWidth = 100 * p + 200;
                            textView.setText(textureWidth + " x "
                                    + textureHeight);
                        }
                    });

            seekBarH
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            // Height uses the same mapping. The label combines it with
                            // textureWidth, which stays at its earlier value until the width
                            // slider moves.
                            textureHeight = 100 * p + 200;
                            textView.setText(textureWidth + " x "
                                    + textureHeight);
                        }
                    });
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // textureWidth and textureHeight are shared with the texture dialog
                            // (id 3), so the size is read from this dialog's sliders, as the
                            // label shows it.
                            activity.getResultHandler().resetCanvas(3, 100 * seekBarW.getProgress() + 200,
                                    100 * seekBarH.getProgress() + 200);
                        }
                    });

            builder.setNegativeButton(R.string.cancel, null);

            dialog = builder.create();
        }
        // RGB picker for the pen color
        else if (id == 10) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.mycolor_picker, null);
            builder.setView(myview);

            // Starts from the pen color in pen settings. Only r, g and b are kept, and every
            // change rebuilds the color with Color.rgb, so the result is always opaque.
            currentColor = activity.getPenSettings().getPenColor();
            redComponent = Color.red(currentColor);
            greenComponent = Color.green(currentColor);
            blueComponent = Color.blue(currentColor);

            final TextView tvr = (TextView) myview.findViewById(R.id.tvr);
            final TextView tvg = (TextView) myview.findViewById(R.id.tvg);
            final TextView tvb = (TextView) myview.findViewById(R.id.tvb);

            final SeekBar seekBarR = (SeekBar) myview
                    .findViewById(R.id.seekBarR);
            final SeekBar seekBarG = (SeekBar) myview
                    .findViewById(R.id.seekBarG);
            final SeekBar seekBarB = (SeekBar) myview
                    .findViewById(R.id.seekBarB);
            final FrameLayout frameLayout = (FrameLayout) myview
                    .findViewById(R.id.frameLayout1);

            frameLayout.setBackgroundColor(currentColor);

            tvr.setText("" + redComponent);
            tvg.setText("" + greenComponent);
            tvb.setText("" + blueComponent);

            // Maxima are set before progress so a component above the layout's default maximum
            // isn't clamped when it is set.
            seekBarR.setMax(255);
            seekBarG.setMax(255);
            seekBarB.setMax(255);

            // Progress is set before any listener is attached, so these calls fire no callbacks
            // and the fields stay as loaded.
            seekBarR.setProgress(redComponent);
            seekBarG.setProgress(greenComponent);
            seekBarB.setProgress(blueComponent);

            seekBarR
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            // Each slider updates only its own component, then rebuilds the swatch
                            // color from all three shared fields.
                            redComponent = p;
                            tvr.setText("" + p);
                            currentColor = Color.rgb(redComponent,
                                    greenComponent, blueComponent);
                            frameLayout.setBackgroundColor(currentColor);

                        }
                    });

            seekBarG
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            greenComponent = p;
                            tvg.setText("" + p);
                            currentColor = Color.rgb(redComponent,
                                    greenComponent, blueComponent);
                            frameLayout.setBackgroundColor(currentColor);
                        }
                    });

            seekBarB
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            blueComponent = p;
                            tvb.setText("" + p);
                            currentColor = Color.rgb(redComponent,
                                    greenComponent, blueComponent);
                            frameLayout.setBackgroundColor(currentColor);

                        }
                    });

            // OK writes currentColor to the canvas style and pen settings, as the picker's OK
            // does. Cancel applies nothing, though the shared fields keep the edited values.
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.getCanvas().getCurrentState().getStyle()
                                    .setColor(currentColor);
                            activity.getPenSettings().setPenColor(currentColor);

                        }
                    });

            builder.setNegativeButton(R.string.cancel, null);

            dialog = builder.create();
        }
        // RGB picker for the background color
        else if (id == 11) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.mycolor_picker, null);
            builder.setView(myview);

            // The background editor starts from the canvas state's color instead of the background
            // stored in pen settings.
            currentColor = activity.getCanvasState().getColor();
            redComponent = Color.red(currentColor);
            greenComponent = Color.green(currentColor);
            blueComponent = Color.blue(currentColor);

            final TextView tvr = (TextView) myview.findViewById(R.id.tvr);
            final TextView tvg = (TextView) myview.findViewById(R.id.tvg);
            final TextView tvb = (TextView) myview.findViewById(R.id.tvb);

            final SeekBar seekBarR = (SeekBar) myview
                    .findViewById(R.id.seekBarR);
            final SeekBar seekBarG = (SeekBar) myview
                    .findViewById(R.id.seekBarG);
            final SeekBar seekBarB = (SeekBar) myview
                    .findViewById(R.id.seekBarB);
            final FrameLayout frameLayout = (FrameLayout) myview
                    .findViewById(R.id.frameLayout1);

            frameLayout.setBackgroundColor(currentColor);

            tvr.setText("" + redComponent);
            tvg.setText("" + greenComponent);
            tvb.setText("" + blueComponent);

            seekBarR.setMax(255);
            seekBarG.setMax(255);
            seekBarB.setMax(255);

            // Progress is again set before the listeners are attached, so loading the color
            // triggers no swatch updates.
            seekBarR.setProgress(redComponent);
            seekBarG.setProgress(greenComponent);
            seekBarB.setProgress(blueComponent);

            seekBarR
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            // Same rebuild as the pen editor. Because the component fields are
                            // shared, their values are those this dialog loaded or set most
                            // recently.
                            redComponent = p;
                            tvr.setText("" + p);
                            currentColor = Color.rgb(redComponent,
                                    greenComponent, blueComponent);
                            frameLayout.setBackgroundColor(currentColor);
                        }
                    });

            seekBarG
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            greenComponent = p;
                            tvg.setText("" + p);
                            currentColor = Color.rgb(redComponent,
                                    greenComponent, blueComponent);
                            frameLayout.setBackgroundColor(currentColor);
                        }
                    });

            seekBarB
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            blueComponent = p;
                            tvb.setText("" + p);
                            currentColor = Color.rgb(redComponent,
                                    greenComponent, blueComponent);
                            frameLayout.setBackgroundColor(currentColor);
                        }
                    });

            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        // OK sets the canvas solid color and the stored background. Unlike dialog
                        // 7, it does not recompute the panel color.
                        public void onClick(DialogInterface dialog, int which) {

                            activity.getCanvas().getCurrentState()
                                    .setSolidColor(currentColor);

                            activity.getPenSettings().setBackgroundColor(currentColor);
                        }
                    });

            builder.setNegativeButton(R.string.cancel, null);

            dialog = builder.create();
        }
        // shadow controls
        else if (id == 13) {
            builder = new AlertDialog.Builder(activity);
            View myview = activity.getLayoutInflater().inflate(
                    R.layout.shadow, null);
            builder.setView(myview);

            // Reloads the shared RGB fields and currentColor from the pen color, the same way
            // dialog 10 does.
            currentColor = activity.getPenSettings().getPenColor();
            redComponent = Color.red(currentColor);
            greenComponent = Color.green(currentColor);
            blueComponent = Color.blue(currentColor);

            final SeekBar seekBarAngle = (SeekBar)myview.findViewById(R.id.seekBarShadowAngle);
            final SeekBar seekBarSize = (SeekBar)myview.findViewById(R.id.seekBarShadowSize);

            seekBarAngle
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {

                        }
                    });

            seekBarSize
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }
                        // Lives in the anonymous listener, so only that listener can reach it. It
                        // holds the last size progress.
                        int sizeValue;
                        public void onProgressChanged(SeekBar seekBar, int p,
                                                      boolean fromUser) {
                            sizeValue = p;

                        }

                    });
            // The size slider's maximum is set after its listener is attached, so any progress
            // clamping here reaches the listener.
            seekBarSize.setMax(150);

            // Both buttons dismiss the dialog explicitly, and neither writes any setting.
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog = builder.create();
        }
        // null when id matched no branch; every matched branch assigns the result of
        // builder.create().
        return dialog;
    }
}
