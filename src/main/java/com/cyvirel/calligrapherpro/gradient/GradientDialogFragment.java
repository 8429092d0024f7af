/*
 * Edits up to three gradient layers for the canvas in a dialog: a fill layer and two extra layers
 * loaded from the activity's canvas state. A GradientView preview is shown with swatches for the
 * selected layer's start and end colours, two mode icons and three layer thumbnails. Clicks route
 * through selectLayer, which keeps the view, the swatches, the mode icons and color1/color2 in
 * step with the chosen layer. Colour edits go through a separate RGB picker dialog that hands its
 * result to GradientView.setLayerValue. OK passes all three layers back to the canvas state, and
 * the neutral button randomizes them without closing the dialog.
 */
package com.cyvirel.calligrapherpro.gradient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvirel.calligrapherpro.MainActivity;
import com.cyvirel.calligrapherpro.R;

import java.util.Random;

public class GradientDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{
	
	
	MainActivity		activity;
	GradientView		gradientView;
	ImageView	imgColor1;
	ImageView	imgColor2;
	ImageView	imgMode1;
	ImageView	imgMode2;
	ImageView	imgLayer1;
	ImageView	imgLayer2;
	ImageView	imgLayer3;
	/**
	 * Number of the layer last chosen in selectLayer (1 to 3); onCreateDialog passes it back to
	 * the view as the layer count.
	 */
	int					numGradientLayer	= 1;
	GradientLayer	g1;
	GradientLayer	g2;
	GradientLayer	g3;
	int					limit				= 200;

	/**
	 * Colour built by the open picker from red, green and blue; Color.rgb sets alpha to 255, so it
	 * is always opaque, and it is applied only when the picker's OK is pressed.
	 */
	int					finalcolor			= Color.BLACK;
	/**
	 * Start and end colours of the current layer, kept so the picker opens on the current value;
	 * both are transparent until a layer is loaded.
	 */
	int					color1				= Color.TRANSPARENT, color2 = Color.TRANSPARENT;

	public GradientDialogFragment()
	{}
	
	
	/**
	 * Makes layer 1, 2 or 3 current: it tells the view, repaints the swatches and mode icons, and
	 * copies the layer's colours into color1/color2. Choosing layer 2 or 3 also marks that layer
	 * selected, which is how it is switched on; layer 1's flag is not touched. Any other number
	 * only triggers the redraw at the end.
	 */
	private void selectLayer(int layer){
		switch(layer){
		case 1:
			gradientView.setNumGradientLayout(1);
			updateColorLogos(g1);
			this.numGradientLayer = 1;
			updateModeLogos(g1.getType());
			color1 = g1.getStartColor();
			color2 = g1.getEndColor();
			break;
		case 2:
			gradientView.setNumGradientLayout(2);
			this.numGradientLayer = 2;
			gradientView.setGradientItem2(g2);
			updateModeLogos(g2.getType());
			g2.setSelected(true);
			updateColorLogos(g2);
			color1 = g2.getStartColor();
			color2 = g2.getEndColor();
			break;
		case 3:
			gradientView.setNumGradientLayout(3);
			this.numGradientLayer = 3;
			gradientView.setGradientItem3(g3);
			updateModeLogos(g3.getType());
			g3.setSelected(true);
			updateColorLogos(g3);
			color1 = g3.getStartColor();
			color2 = g3.getEndColor();
			break;
		}		
		gradientView.invalidate();
		gradientView.updateLayerImages();
	}
	
	/**
	 * Binds the two colour swatches: the first edits the current layer's start colour, the second
	 * its end colour. Tapping the transparent end of layer 2 or 3 while the other end is opaque
	 * swaps the two colours instead of opening the picker.
	 */
	private void bindColorViews(View v)
	{
		imgColor1 = (ImageView)v.findViewById(R.id.imgcolorgrad1);
		imgColor2 = (ImageView)v.findViewById(R.id.imgcolorgrad2);
		imgColor1.setBackgroundColor(color1);
		imgColor2.setBackgroundColor(color2);
		
		imgColor1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A layer whose start colour is transparent swaps its colours instead of opening the picker
				if(gradientView.getNumGradientLayout() == 2 && 
						Color.alpha(g2.getStartColor()) == 0 &&
							Color.alpha(g2.getEndColor()) != 0){
					gradientView.swapColors(g2);
					// Re-read after the swap so the next picker opens on the layer's new colours.
					color1 = g2.getStartColor();
					color2 = g2.getEndColor();
					updateColorLogos(g2);
				}
				else if(gradientView.getNumGradientLayout() == 3 &&
						Color.alpha(g3.getStartColor()) == 0 &&
							Color.alpha(g3.getEndColor()) != 0){
					gradientView.swapColors(g3);
					color1 = g3.getStartColor();
					color2 = g3.getEndColor();
					updateColorLogos(g3);
				}
				else
					createColorPickerDialog(1, gradientView, color1).show();
			}
			
		});
		imgColor2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A layer whose end colour is transparent swaps its colours instead of opening the picker
				if(gradientView.getNumGradientLayout() == 2 && 
						Color.alpha(g2.getEndColor()) == 0 &&
							Color.alpha(g2.getStartColor()) != 0){
					gradientView.swapColors(g2);
					color1 = g2.getStartColor();
					color2 = g2.getEndColor();
					updateColorLogos(g2);
				}
				else if(gradientView.getNumGradientLayout() == 3 &&
						Color.alpha(g3.getEndColor()) == 0 &&
							Color.alpha(g3.getStartColor()) != 0){
					gradientView.swapColors(g3);
					color1 = g3.getStartColor();
					color2 = g3.getEndColor();
					updateColorLogos(g3);
				}
				else
					createColorPickerDialog(2, gradientView, color2).show();
			}
			
		});
	}
	
	/**
	 * Shows a layer's colours on the swatches without changing color1/color2.
	 */
	private void updateColorLogos(GradientLayer layer)
	{
		imgColor1.setBackgroundColor(layer.getStartColor());
		imgColor2.setBackgroundColor(layer.getEndColor());
	}

	/**
	 * Switches the view to LINEAR or RADIAL and redraws both 50 x 50 mode icons. The icon for the
	 * active mode is filled black and then painted only over 1..48, which leaves a 1 px black
	 * border; the other icon is painted over the whole bitmap.
	 */
	private void updateModeLogos(int type)
	{
		gradientView.setMode(type);
		//Set icon for selected linear mode
		Bitmap bl = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Paint linep = new Paint();
		LinearGradient lg = new LinearGradient(0, 25, 40, 25, new int[]
				{ Color.GRAY, Color.WHITE}, null, Shader.TileMode.CLAMP);
		Canvas  canvas1 = new Canvas(bl);
		
		linep.setShader(lg);
		if(type == GradientLayer.LINEAR){
			canvas1.drawRGB(0, 0, 0);
			canvas1.drawRect(1, 1, 48, 48, linep);
		}
		else canvas1.drawRect(0, 0, 50, 50, linep);
		
		imgMode1.setImageBitmap(bl);
		
		//Set icon for selected radial mode
		Bitmap b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		RadialGradient rg = new RadialGradient(20,20,40,new int[]
				{ Color.WHITE, Color.GRAY}, null, Shader.TileMode.CLAMP);
		Canvas  canvas = new Canvas(b);
		
		p.setShader(rg);
		if(type == GradientLayer.RADIAL){
			canvas.drawRGB(0, 0, 0);
			canvas.drawRect(1, 1, 48, 48, p);
		}
		else canvas.drawRect(0, 0, 50, 50, p);
		
		imgMode2.setImageBitmap(b);
		
	}
	
	/**
	 * Binds the three layer thumbnails and hands them to the view, which updates their images.
	 * Tapping a thumbnail selects that layer. Long-pressing layer 1 randomizes every layer, and
	 * long-pressing layer 2 or 3 switches that layer off and returns to layer 1.
	 */
	private void bindLayerViews(View v)
	{
		imgLayer1 = (ImageView)v.findViewById(R.id.imglayergrad1);
		imgLayer2 = (ImageView)v.findViewById(R.id.imglayergrad2);
		imgLayer3 = (ImageView)v.findViewById(R.id.imglayergrad3);
		
		gradientView.setImglayergrad1(imgLayer1);
		gradientView.setImglayergrad2(imgLayer2);
		gradientView.setImglayergrad3(imgLayer3);
		
		imgLayer1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				selectLayer(1);
			}
			
		});
		
		imgLayer2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// The toast appears only when the tap switches on a layer that was off;
				// selectLayer then marks it selected.
				if(!g2.isSelected())
					Toast.makeText(activity, R.string.toast_delete_layer, Toast.LENGTH_SHORT).show();
				selectLayer(2);
			}
			
		});
		
		imgLayer3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if(!g3.isSelected())
					Toast.makeText(activity, R.string.toast_delete_layer, Toast.LENGTH_SHORT).show();
				selectLayer(3);
			}
			
		});
		
		imgLayer1.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				randomizeGradients();
				
				return true;
			}

		});
		
		imgLayer2.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(g2 != null){
					g2.setSelected(false);
					selectLayer(1);
				}
				return true;
			}

		});
		
		imgLayer3.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(g3 != null){
					g3.setSelected(false);
					selectLayer(1);
				}
				return true;
			}

		});

	}
	/**
	 * Working channels of the open colour picker, shared by its three seek bars and reset from the
	 * given colour each time a picker is built.
	 */
	int red = 100, green = 100, blue = 100;
	/**
	 * Builds, but does not show, an RGB picker seeded from color. The layer argument is 1 for the
	 * start swatch and 2 for the end swatch, and it is passed on to GradientView.setLayerValue.
	 * The alpha of color is dropped, so a transparent 0x00FF0000 opens as opaque red. Cancel
	 * applies nothing, although finalcolor keeps the last slider value.
	 */
	public Dialog createColorPickerDialog(final int layer, final GradientView gradientView, int color)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		final View v = inflater.inflate(R.layout.mycolor_picker, null);
		b.setView(v);

		red = Color.red(color);
		green = Color.green(color);
		blue = Color.blue(color);

		final TextView tr = (TextView)v.findViewById(R.id.tvr);
		final TextView tg = (TextView)v.findViewById(R.id.tvg);
		final TextView tb = (TextView)v.findViewById(R.id.tvb);
		final SeekBar seekr = (SeekBar)v.findViewById(R.id.seekBarR);
		final SeekBar seekg = (SeekBar)v.findViewById(R.id.seekBarG);
		final SeekBar seekb = (SeekBar)v.findViewById(R.id.seekBarB);
		final FrameLayout fl = (FrameLayout)v.findViewById(R.id.frameLayout1);

		fl.setBackgroundColor(color);
		tr.setText(red + "");
		tg.setText(green + "");
		tb.setText(blue + "");
		// Channels range from 0 to 255, matching what Color.red, green and blue return.
		seekr.setMax(255);
		seekg.setMax(255);
		seekb.setMax(255);
		seekr.setProgress(red);
		seekg.setProgress(green);
		seekb.setProgress(blue);
		finalcolor = Color.rgb(red, green, blue);

		// Each bar updates its channel, its label and the preview frame as it moves. The
		// setProgress calls above run before these listeners are attached, so seeding the bars
		// does not fire them.
		seekr.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				red = progress;
				tr.setText(progress + "");
				finalcolor = Color.rgb(red, green, blue);
				fl.setBackgroundColor(finalcolor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

		});
		seekg.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				green = progress;
				tg.setText(progress + "");
				finalcolor = Color.rgb(red, green, blue);
				fl.setBackgroundColor(finalcolor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

		});
		seekb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				blue = progress;
				tb.setText(progress + "");
				finalcolor = Color.rgb(red, green, blue);
				fl.setBackgroundColor(finalcolor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

		});
		
		b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Hands the swatch number and colour to the view, then mirrors the colour on the
				// swatch and in color1 or color2.
				gradientView.setLayerValue(layer, finalcolor);
				
				if(layer == 1){
					imgColor1.setBackgroundColor(finalcolor);
					color1 = finalcolor;
				}
				else {
					imgColor2.setBackgroundColor(finalcolor);
					color2 = finalcolor;
				}
			}

		});

		b.setNegativeButton(R.string.cancel, null);

		return b.create();
	}
	
	/**
	 * Gives all three layers random endpoints inside the view and random opaque colours, then
	 * selects layer 1 and reapplies all shaders. getSizeX and getSizeY must be positive, because
	 * Random.nextInt throws on a bound of zero.
	 */
	public void randomizeGradients()
	{
		Random r = new Random();
		int x[] = new int[6];
		int y[] = new int[6];
		int c[] = new int[4];
		
		for (int i = 0; i < 6; i++)
		{
			x[i] = r.nextInt(gradientView.getSizeX());
			y[i] = r.nextInt(gradientView.getSizeY());
		}
		for (int i = 0; i < 4; i++)
		{
			// nextInt(255) yields 0..254, so a channel never reaches 255; alpha is fixed at 255.
			c[i] = Color.argb(255, r.nextInt(255), r.nextInt(255), r.nextInt(255));
		}
		g1.setStartColor(c[0]);
		g1.setEndColor(c[1]);
		
		g1.setStartX(x[0]);
		g1.setStartY(y[0]);
		g1.setEndX(x[1]);
		
		g1.setEndY(y[1]);
		
		g2.setStartX(x[2]);
		g2.setStartY(y[2]);
		g2.setEndX(x[3]);
		g2.setEndY(y[3]);
		
		g3.setStartX(x[4]);
		g3.setStartY(y[4]);
		g3.setEndX(x[5]);
		g3.setEndY(y[5]);
		
		// The transparent end of layers 2 and 3 takes the mid colour of layer 1
		if(Color.alpha(g2.getStartColor()) == 0){
			// For example, g1 running from (200, 0, 100) to (100, 50, 0) gives a mid colour of
			// (150, 25, 50) with alpha 0, so whichever end of g2 was transparent stays transparent
			// but takes that hue.
			g2.setEndColor(c[2]);
			g2.setStartColor(g1.getMidColor());
		}
		else{
			g2.setStartColor(c[2]);
			g2.setEndColor(g1.getMidColor());
		}
		
		if(Color.alpha(g3.getStartColor()) == 0){
			g3.setEndColor(c[3]);
			g3.setStartColor(g1.getMidColor());
		}
		else{
			g3.setStartColor(c[3]);
			g3.setEndColor(g1.getMidColor());
		}
		
		selectLayer(1);
		gradientView.applyAllShaders();
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}
	
	@Override
	
	public void onClick(DialogInterface dialog, int which)
	{

	}
	
	/**
	 * Builds the editor in order: the GradientView first, then the swatches and thumbnails that
	 * call into it. Next the layers are loaded from the canvas state, with defaults for any that
	 * are missing. Layer 1 is selected last so the swatches and icons show it.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		activity = (MainActivity)getActivity();
		AlertDialog.Builder b = new AlertDialog.Builder(activity);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.gradient_dialog, null);
		b.setView(v);

		// All three listeners are replaced further down; AlertDialog.Builder keeps only the last
		// listener set for each button.
		b.setPositiveButton(R.string.yes, this);
		b.setNegativeButton(R.string.no, this);
		b.setNeutralButton(R.string.random, this);
		
		// gradientView must be bound before bindColorViews and bindLayerViews, which both call into it.
		gradientView = (GradientView)v.findViewById(R.id.gradientView);

		bindColorViews(v);
		bindLayerViews(v);
		
		imgMode1 = (ImageView)v.findViewById(R.id.imgmodegrad1);
		imgMode2 = (ImageView)v.findViewById(R.id.imgmodegrad2);
		
		imgMode1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateModeLogos(GradientLayer.LINEAR);
			}
		});
		
		imgMode2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateModeLogos(GradientLayer.RADIAL);
			}
		});
		
		// The fill layer and the two extra layers as last stored by OK; any of them may be null.
		g1 = activity.getCanvasState().getGradientFill();
		g2 = activity.getCanvasState().getGradientStart();
		g3 = activity.getCanvasState().getGradientEnd();
		
		if(g1 != null){
			color1 = g1.getStartColor();
			color2 = g1.getEndColor();
			updateColorLogos(g1);
			gradientView.setGradientItem1(g1);
			gradientView.setNumGradientLayout(1);
			gradientView.refreshLayers();
		}
		else{
			// A new fill layer runs corner to corner across the view with both colours
			// transparent, which makes the check at the end of this method randomize it.
			g1 = new GradientLayer(color1, color2, GradientLayer.LINEAR,0,0,gradientView.sizeX, gradientView.sizeY);
			gradientView.setGradientItem1(g1);
			selectLayer(1);
			g1.setSelected(true);
			gradientView.refreshLayers();
		}
		
		if (g2 != null){
			gradientView.setGradientItem2(g2);
			gradientView.setNumGradientLayout(2);
			gradientView.refreshLayers();
		}
		else{
			// A new layer 2 keeps the default white end and takes layer 1's mid colour as its
			// start; that colour's alpha is 0, so the start is transparent.
			g2 = new GradientLayer();
			gradientView.setGradientItem2(g2);
			g2.setStartColor(g1.getMidColor());
		}
		
		if (g3 != null){
			gradientView.setGradientItem3(g3);
			gradientView.setNumGradientLayout(3);
			gradientView.refreshLayers();
		}
		else{
			// Layer 3 is the mirror case: the default black start stays and the end becomes
			// transparent.
			g3 = new GradientLayer();
			gradientView.setGradientItem3(g3);
			g3.setEndColor(g1.getMidColor());
		}
		
		// numGradientLayer is 1 here on both branches above, so this replaces the counts set while
		// loading and the view goes back to layer 1.
		gradientView.setNumGradientLayout(this.numGradientLayer);
		gradientView.setMode(g1.getType());
		updateModeLogos(g1.getType());
		selectLayer(1);
		
		

		
		// OK stores the three layers in the canvas state, applies them together through
		// setGradient and refreshes the activity's gradient icon.
		b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				activity.getCanvasState().setGradientFill(g1);
				activity.getCanvasState().setGradientStart(g2);
				activity.getCanvasState().setGradientEnd(g3);
				
				activity.getCanvasState().setGradient(g1,g2,g3);
				
				activity.updateGradientIcon();
				dialog.dismiss();
			}

		});

		b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}

		});
		b.setNeutralButton(R.string.random, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}

		});
		
		// Only a fill whose start equals Color.TRANSPARENT, such as the new one built above, is
		// randomized when the dialog opens.
		if(g1.getStartColor() == Color.TRANSPARENT)
			randomizeGradients();
		return b.create();
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// super.onStart shows the dialog, so from here on getButton returns the real buttons.
		AlertDialog d = (AlertDialog)getDialog();
		if (d != null)
		{
			// The neutral button randomizes without closing the dialog
			Button b = d.getButton(Dialog.BUTTON_NEUTRAL);
			// Replacing the button's own click listener bypasses the dialog's dismiss-on-click
			// handling.
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					randomizeGradients();
				}
				
			});
		}
	}
}
