/*
 * Interactive editor for up to three stacked gradient layers. A touch drag sets start and end
 * points in view pixels. While the finger moves, the active layer's paint (chosen by
 * numGradientLayout, 1 to 3) gets a shader built from those points and the current mode. On
 * release, the points are copied into the active GradientLayer and its thumbnail ImageView is
 * redrawn. Other methods rebuild paints from the values stored in the layers instead. Measuring
 * publishes the editor size as GradientLayer's static scale, which GradientRenderer uses to
 * rescale layers. The layers and the three ImageViews must be supplied through the setters before
 * touch handling or any refresh method runs.
 */
package com.cyvirel.calligrapherpro.gradient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class GradientView extends View implements View.OnTouchListener{

    /**
     * Editor extent in pixels. These defaults hold until the first onMeasure, which sets sizeX to
     * the larger and sizeY to the smaller measured side.
     */
    int sizeX = 700;
    int sizeY = 400;

    int defaultCount = 10;
    float defaultRadius = 100.0f;
    float defaultStroke = 5.0f;
    float defaultScale = 5.0f;
    float scale = 1.0f;
    float unusedOffset = 0.0f;


    /**
     * Drag points in view pixels. Start is set on touch down, current follows the finger, and both
     * become the active layer's bounds on release.
     */
    float startX = 0.0f;
    float currentX = 100.0f;
    float startY = 0.0f;
    float currentY = 100.0f;

    /**
     * Fully transparent, so thumbnails show whatever lies behind them.
     */
    int backgroundColor = Color.argb(0, 255, 255, 255);
    private float centerX;
    private float centerY;

    private Paint paintLayer1;
    private Paint paintLayer2;
    private Paint paintLayer3;
    GradientLayer gradientItem1;
    GradientLayer gradientItem2;
    GradientLayer gradientItem3;

    ImageView imageLayer1;
    ImageView imageLayer2;
    ImageView imageLayer3;

    /**
     * Active layer, 1 to 3; any other value makes the per-layer switches do nothing.
     */
    int numGradientLayout = 1;
    /**
     * Shader type used for drag previews; setMode also copies it into the active layer.
     */
    int mode = GradientLayer.LINEAR;

    public GradientView(Context context) {
        this(context, null);
        this.setOnTouchListener(this);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
        initPaints(context);
        // Layers made before the first measure scale against the default size.
        GradientLayer.setScaleX(sizeX);
        GradientLayer.setScaleY(sizeY);
    }

    /**
     * Determine the measure size
     */
    private int measureSize(int size) {
        int sizeMode = MeasureSpec.getMode(size);
        int measureSize = MeasureSpec.getSize(size);
        // An UNSPECIFIED spec carries no usable size, so 200 px is used; AT_MOST and EXACTLY both
        // take the spec's size.
        return (sizeMode == MeasureSpec.UNSPECIFIED) ? 200 : measureSize;
    }

    private void initPaints(Context context) {
        this.paintLayer1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paintLayer2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paintLayer3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Layers two and three start fully transparent, so drawing them before they get a shader
        // adds nothing.
        this.paintLayer2.setColor(Color.argb(0,0,0,0));
        this.paintLayer3.setColor(Color.argb(0,0,0,0));
    }

    /**
     * Creates a new gradient shader for the provided gradient item.
     */
    private Shader createShader(GradientLayer gradientItem) {
        Shader shader = null;
        // Uses the view's mode rather than the layer's stored type, and the live drag points
        // rather than the layer's stored bounds.
        switch (mode) {
            case GradientLayer.LINEAR:
                shader = new LinearGradient( startX, startY, currentX, currentY, gradientItem.getStartColor(), gradientItem.getEndColor(), Shader.TileMode.CLAMP);
                break;
            case GradientLayer.RADIAL:
                // The added 1 keeps the radius at least 1 when start and current coincide, as
                // right after touch down, since RadialGradient rejects a zero radius. A drag from
                // (0,0) to (3,4) gives √26 ≈ 5.1.
                float dist = (float) Math.sqrt( (startX - currentX) * (startX - currentX) + 1 + (startY - currentY) * (startY - currentY) );
                // radius calculation
                shader = new RadialGradient(startX, startY, dist, gradientItem.getStartColor(), gradientItem.getEndColor(), Shader.TileMode.CLAMP);
                break;
        }
        return shader;
    }

    /**
     * Builds from the layer's stored type, bounds and radius, so it reproduces a committed layer
     * regardless of the current drag or mode. Unknown types return null, leaving the paint without
     * a shader.
     */
    private Shader createGradientShader(GradientLayer gradientItem) {
        Shader shader = null;
        switch (gradientItem.getType()) {
            case GradientLayer.LINEAR:
                shader = new LinearGradient(gradientItem.getStartX(), gradientItem.getStartY(), gradientItem.getEndX(), gradientItem.getEndY(), gradientItem.getStartColor(), gradientItem.getEndColor(), Shader.TileMode.CLAMP);
                break;
            case GradientLayer.RADIAL:
                shader = new RadialGradient(gradientItem.getStartX(), gradientItem.getStartY(), gradientItem.updateRadius(), gradientItem.getStartColor(), gradientItem.getEndColor(), Shader.TileMode.CLAMP);
                break;
        }
        return shader;
    }

    /**
     * Placeholder thumbnail for unselected layers: a 100×100 white square with a thin black edge
     * and a black plus sign in the middle.
     */
    private Bitmap createEmptyBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawRGB(0, 0, 0);
        bitmapCanvas.drawRect(1,1,98,98, white);
        bitmapCanvas.drawRect(47,25,53,75, black);
        bitmapCanvas.drawRect(25,47,75,53, black);
        return bitmap;
    }

    private void updateCenter() {
        centerX = sizeX * 0.5f;
        centerY = sizeY * 0.5f;
        onGeometryChanged();
    }

    private void onGeometryChanged() {

    }


    public void refreshShaders() {
        // Only the active layer's paint is rebuilt, from the live drag points; the other layers
        // keep their shaders. Layers two and three are reset first, which also clears the
        // transparent color set in initPaints.
        switch (numGradientLayout) {
            case 1:
                this.paintLayer1.setShader(createShader(gradientItem1));
                break;

            case 2:
                this.paintLayer2.reset();
                this.paintLayer2.setShader(createShader(gradientItem2));
                break;

            case 3:
                this.paintLayer3.reset();
                this.paintLayer3.setShader(createShader(gradientItem3));
                break;
        }

        invalidate();
    }

    public void setLayerValue(int type, int color) {
        // A type of 1 sets the active layer's start color, and any other value sets its end color.
        // The paint is then rebuilt from the live drag points, not from the layer's stored bounds.
        switch (numGradientLayout) {
            case 1:
                if(type==1){
                    this.gradientItem1.setStartColor(color);
                }
                else{
                    this.gradientItem1.setEndColor(color);
                }
                break;

            case 2:
                if(type ==1){
                    this.gradientItem2.setStartColor(color);
                }
                else{
                    this.gradientItem2.setEndColor(color);
                }
                break;

            case 3:
                if(type == 1){
                    this.gradientItem3.setStartColor(color);
                }
                else{
                    this.gradientItem3.setEndColor(color);
                }
                break;
        }
        refreshShaders();
        invalidate();
    }

    public void storeBounds(GradientLayer currentGradient){
                // This is how a drag reaches the layer's stored bounds; it runs from commitLayer
                // on touch release.
                currentGradient.setStartX(startX);
                currentGradient.setStartY(startY);
                currentGradient.setEndX(currentX);
                currentGradient.setEndY(currentY);
    }

    public void refreshLayers() {
        // Rebuilds the active paint from the layer's stored values. The white thumbnail background
        // set here is then replaced by updateLayerImages, which re-renders every thumbnail on the
        // transparent backgroundColor.
        switch (numGradientLayout) {
            case 1:
                this.paintLayer1.reset();
                this.paintLayer1.setShader(createGradientShader(gradientItem1));
                imageLayer1.setBackgroundColor(Color.WHITE);
                imageLayer1.setImageBitmap(gradientItem1.renderBitmap(true));
                break;
            case 2:
                this.paintLayer2.reset();
                this.paintLayer2.setShader(createGradientShader(gradientItem2));
                imageLayer2.setBackgroundColor(Color.WHITE);
                imageLayer2.setImageBitmap(gradientItem2.renderBitmap(true));
                break;
            case 3:
                this.paintLayer3.reset();
                this.paintLayer3.setShader(createGradientShader(gradientItem3));
                imageLayer3.setBackgroundColor(Color.WHITE);
                imageLayer3.setImageBitmap(gradientItem3.renderBitmap(true));
                break;
        }
        updateLayerImages();
        invalidate();
    }

    public void swapColors(GradientLayer gradientLayer) {
        // Swaps the colors of the given layer, but refreshShaders rebuilds only the active layer's
        // paint. The canvas therefore shows the swap only when the given layer is the active one,
        // while the thumbnails are all re-rendered.
        int tempColor = gradientLayer.getStartColor();
        gradientLayer.setStartColor(gradientLayer.getEndColor());
        gradientLayer.setEndColor(tempColor);
        refreshShaders();
        invalidate();
        updateLayerImages();
    }
    public void applyAllShaders(){
        // Rebuilds all three paints from stored layer values, so all three GradientLayers must be
        // non-null, because each is passed to createGradientShader.
        this.paintLayer1.reset();
        this.paintLayer1.setShader(createGradientShader(gradientItem1));
        this.paintLayer2.reset();
        this.paintLayer2.setShader(createGradientShader(gradientItem2));
        this.paintLayer3.reset();
        this.paintLayer3.setShader(createGradientShader(gradientItem3));
        updateLayerImages();
        invalidate();
    }
    public void commitLayer(){
        // Runs on touch release. It saves the drag into the active layer and redraws that layer's
        // thumbnail on white; the other thumbnails are left as they are.
        switch(numGradientLayout){
                        case 1:
                            storeBounds(gradientItem1);
                            imageLayer1.setBackgroundColor(Color.WHITE);
                            imageLayer1.setImageBitmap(gradientItem1.renderBitmap(true));
                            break;
                        case 2:
                            storeBounds(gradientItem2);
                            imageLayer2.setBackgroundColor(Color.WHITE);
                            imageLayer2.setImageBitmap(gradientItem2.renderBitmap(true));
                            break;
                        case 3:
                            storeBounds(gradientItem3);
                            imageLayer3.setBackgroundColor(Color.WHITE);
                            imageLayer3.setImageBitmap(gradientItem3.renderBitmap(true));
                            break;
        }
}
    public void updateLayerImages() {
        // Layer one's thumbnail is always rendered. Layers two and three show their gradient only
        // when present and selected, and the placeholder otherwise. renderBitmap gets true only
        // for the active layer.
        imageLayer1.setBackgroundColor(backgroundColor);
        imageLayer1.setImageBitmap(gradientItem1.renderBitmap(numGradientLayout==1));
        if(gradientItem2 != null && gradientItem2.isSelected()){
            imageLayer2.setBackgroundColor(backgroundColor);
            imageLayer2.setImageBitmap(gradientItem2.renderBitmap(numGradientLayout==2));
        }
        else{
            imageLayer2.setBackgroundColor(backgroundColor);
            imageLayer2.setImageBitmap(createEmptyBitmap());
        }
        if(gradientItem3 != null && gradientItem3.isSelected()){
            imageLayer3.setBackgroundColor(backgroundColor);
            imageLayer3.setImageBitmap(gradientItem3.renderBitmap(numGradientLayout==3));
        }
        else{
            imageLayer3.setBackgroundColor(backgroundColor);
            imageLayer3.setImageBitmap(createEmptyBitmap());
        }
    }

    public int getNumGradientLayout() {
        return numGradientLayout;
    }

    public int getSizeX() {
        return sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears to transparent, then fills with an opaque backdrop that shows through wherever
        // the gradients are translucent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawARGB(255,255,50,50);
        // drawPaint fills the whole clip, so each layer covers the view. Layers two and three are
        // composited over layer one only when selected, matching GradientRenderer.
        canvas.drawPaint(this.paintLayer1);
        if(gradientItem2 != null && gradientItem2.isSelected()) {
            canvas.drawPaint(this.paintLayer2);
        }
        if(gradientItem3 != null && gradientItem3.isSelected()) {
            canvas.drawPaint(this.paintLayer3);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureSize(widthMeasureSpec);
        int heightSize = measureSize(heightMeasureSpec);
        // The view is measured as a square of the smaller side, while the longer side is still
        // published as the horizontal scale. For example, a width of 1080 and a height of 600 give
        // a 600×600 view with scales 1080 and 600.
        sizeY = Math.min(widthSize, heightSize);
        sizeX = Math.max(widthSize, heightSize);
        GradientLayer.setScaleX(sizeX);
        GradientLayer.setScaleY(sizeY);
        setMeasuredDimension(sizeY, sizeY);
        updateCenter();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down collapses the end point onto the start, so the first shader has zero extent. Move
        // updates the preview, and up also commits the drag into the active layer.
        switch(event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                currentX = startX;
                startY = event.getY();
                currentY = startY;
                refreshShaders();
                break;

            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                refreshShaders();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                currentX = event.getX();
                currentY = event.getY();
                refreshShaders();
                invalidate();
                commitLayer();
                break;
        }
        // Consuming every event keeps the rest of the gesture's move and up events coming to this
        // view.
        return true;
    }

    public void setGradientItem1(GradientLayer gradientItem1) {
        this.gradientItem1 = gradientItem1;
    }

    public void setGradientItem2(GradientLayer gradientItem2) {
        this.gradientItem2 = gradientItem2;
    }

    public void setGradientItem3(GradientLayer gradientItem3) {
        this.gradientItem3 = gradientItem3;
    }

    public void setImglayergrad1(ImageView imglayergrad1) {
        this.imageLayer1 = imglayergrad1;
    }

    public void setImglayergrad2(ImageView imglayergrad2) {
        this.imageLayer2 = imglayergrad2;
    }

    public void setImglayergrad3(ImageView imglayergrad3) {
        this.imageLayer3 = imglayergrad3;
    }

    public void setMode(int mode){
        // Changes both the drag-preview mode and the active layer's stored type. The paints are
        // not rebuilt here, so the new type shows on the next refresh or touch.
        this.mode = mode;
        switch (getNumGradientLayout()) {

            case 1:
                gradientItem1.setType(mode);
                break;

            case 2:
                gradientItem2.setType(mode);
                break;

            case 3:
                gradientItem3.setType(mode);
                break;
        }
    }

    public void setNumGradientLayout(int numgradientLayout) {
        // Only switches which layer later calls act on; no paint or thumbnail is refreshed here.
        this.numGradientLayout = numgradientLayout;
    }
}
