/*
 * Lets the user paint strokes onto a copy of a bitmap, with the stroke point held a set distance
 * above the finger and pinch zoom handled by a ScaleGestureDetector. The bitmap comes from the
 * four-argument constructor or setCanvBitmap and is made drawable in onSizeChanged, which also
 * snapshots it into baseBitmapData. onDraw records the visible clip bounds that onTouchEvent uses
 * to map touches into bitmap coordinates, so the view must be sized and drawn before touches are
 * handled. Each finished one-finger stroke is drawn into the bitmap and kept with a copy of its
 * paint, so undoData can rebuild the image from the snapshot. changeScalefactorTranslateData
 * renders the view into a new bitmap of the original size.
 */
package com.qualatix.photographlabspls.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Brush size, offset distance and circle radius are kept in screen pixels and divided by
 * mScaleFactorData to get bitmap pixels, so they keep their on-screen size while zoomed.
 */
public class DrawingCusView extends View {

    /**
     * Minimum move in pixels on either axis before touchMoveD extends the smoothed path.
     */
    private static final float TOUCH_TOLERANCE_DATA = 5f;
    BlurMaskFilter blurMaskFil;
    ImageView viewzoomimgview;
    /**
     * Static, so every instance shares one list; setUpDrawing and firstSetUpDrawing each replace
     * it with a new list holding the current drawPathData.
     */
    public static ArrayList<Path> drawPathListItems;
    float upnD, upn1D;
    private Paint drawPaintData, drawPaint1Data;
    private Canvas tempCanvas;
    private Canvas New_Canvas_Circle_draw_data;
    private Canvas drawCanvasData;
    private Paint canvasPaintD;
    int canvasWidthD;
    int D_height_Data;
    int D_width_Data;
    Bitmap zoomedBitmapData;
    Matrix matrixD;
    Context mContext;
    Shader shaderData;
    private float mPosX1;
    private float mPosY1;
    int box_size_D = 300;
    int box_midPoint_Data = 150;
    int canvasH;
    public Bitmap canvasBitmapData;
    Path drawPathData = new Path();
    Path drawPath1Data = new Path();
    private Paint circlePaint, circle_offset_paint;
    float pointcircledata = 10;
    float size_of_brush_data = 40;

    /**
     * Finger position in bitmap coordinates, set on every touch event and used by onDraw for the
     * small circle.
     */
    float offset_x1 = 100;
    float offset_y1 = 250;
    private int paintAlphaD = 255;
    private int paintColorD = 0xFFFFFF;
    private ArrayList<Path> pathArrayList = new ArrayList<>();
    // The paint of each path in pathArrayList, and the bitmap before any stroke, so undoData can
    // redraw the strokes it keeps.
    private ArrayList<Paint> pathPaintList = new ArrayList<>();
    Bitmap baseBitmapData;
    float brushsizeLength = 30;

    TextPaint textPaintData = new TextPaint();
    private float translateX1 = 0, translateY1 = 0;
    public int scr_w;
    public int scr_h;
    float pointX = -100, pointY = -100;

    float prevPointX = 0, prevPointY = 0;
    ArrayList<Path> undonePathsList = new ArrayList<>();

    private float startX1 = 1, startY1 = 1;
    private float mLastTouchX1;
    private float mLastTouchY1;
    private float mLastGestureX1;
    private float mLastGestureY1;

    // last point of the smoothed preview path
    private float mXD;
    private float mYData;

    boolean isZoomEnabled = false;
    // Set when a second finger comes down, so the rest of that gesture zooms and paints nothing.
    boolean isPinchData = false;
    private ScaleGestureDetector mScaleDetectorData = new ScaleGestureDetector(getContext(), new ScaleListenerData());
    /**
     * Kept between 1 and 5 by onScale; rescaleCanvasData can replace it with a reciprocal.
     */
    public float mScaleFactorData = 1.f;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    boolean isOffsetDis = false, isIncreting = false;
    /**
     * offsetDistance is in screen pixels and offsetDistance2 is the same distance in bitmap
     * pixels; startData and endD hold half the spare width and height, computed in onDraw.
     */
    int offsetDistance = 30, startData = 0, offsetDistance2 = 30, endD = 0;
    /**
     * Set to 1 only while changeScalefactorTranslateData renders its result, switching onDraw into
     * its redraw branch.
     */
    int MoveToZeroPos = 0;
    Rect clipBoundsData;


    public DrawingCusView(Context context) {
        super(context);
    }

    /**
     * Calls setUpDrawing before storing the bitmap; onSizeChanged needs the bitmap and original
     * size set here.
     */
    public DrawingCusView(Context mContext, Bitmap canvasBitmapData, int originalh, int originalw) {
        super(mContext);
        this.mContext = mContext;
        setUpDrawing();
        this.canvasBitmapData = canvasBitmapData;
        this.originalh = originalh;
        this.originalw = originalw;
    }

    int originalh, originalw;

    /**
     * Picks the box sizes by screen width, e.g. 720 pixels falls in the second tier and gives 200
     * and 100, then scales the bitmap to originalw by originalh and keeps a mutable ARGB_8888 copy
     * so it can back a Canvas.
     */
    public void setCanvBitmap(Bitmap canvasBitmapData, int originalh, int originalw, int brush_size_data, int offsetDistData, ImageView viewzoomimgview, RelativeLayout zoomrlayout) {
        this.canvasBitmapData = canvasBitmapData;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        D_width_Data = metrics.widthPixels;
        D_height_Data = metrics.heightPixels;
        if (D_width_Data < 500) {
            box_size_D = 100;
            box_midPoint_Data = 50;

        } else if (D_width_Data < 800) {
            box_size_D = 200;
            box_midPoint_Data = 100;

        } else if (D_width_Data < 1100) {
            box_size_D = 300;
            box_midPoint_Data = 150;

        } else {
            box_size_D = 400;
            box_midPoint_Data = 200;

        }

        this.originalh = originalh;
        this.originalw = originalw;

        System.out.println("Canvas canvasBitmap@@@@@@@@@@"+ this.canvasBitmapData.getWidth() + "Canvas canvasBitmap" +  this.canvasBitmapData.getHeight());
        this.canvasBitmapData = Bitmap.createScaledBitmap(this.canvasBitmapData,
                this.originalw, this.originalh, true)
                .copy(Bitmap.Config.ARGB_8888, true);

    }

    public void setScrw(int w) {
        scr_w = w;
    }

    public void setScrh1(int h1) {
        scr_h = h1;
    }

    //setup drawing
    private void setUpDrawing() {

        setFocusable(true);
        setFocusableInTouchMode(true);
        //getting the right properties to the drawingview

        drawPathData = new Path();
        drawPaintData = new Paint();

        drawPath1Data = new Path();
        drawPaint1Data = new Paint();
        drawPaintData.setColor(paintColorD);
        drawPaintData.setAntiAlias(true);
        drawPaintData.setStrokeWidth(size_of_brush_data);
        drawPaintData.setStyle(Paint.Style.STROKE);
        drawPaintData.setStrokeJoin(Paint.Join.ROUND);
        drawPaintData.setStrokeCap(Paint.Cap.ROUND);
        drawPaint1Data.setColor(Color.parseColor("#8140FF4A"));
        drawPaint1Data.setAntiAlias(true);
        drawPaint1Data.setStrokeWidth(size_of_brush_data);
        drawPaint1Data.setStyle(Paint.Style.STROKE);
        drawPaint1Data.setStrokeJoin(Paint.Join.ROUND);
        drawPaint1Data.setStrokeCap(Paint.Cap.ROUND);

        canvasPaintD = new Paint();
        // Seeds both lists with one entry each so they start the same length; undoData relies on
        // index i of one matching index i of the other.
        pathArrayList.add(drawPathData);
        pathPaintList.add(drawPaintData);

        // =====================Text Painter=======================================
        textPaintData.setColor(Color.WHITE);
        textPaintData.setStyle(Paint.Style.FILL);
        textPaintData.setAntiAlias(true);
        textPaintData.setTextSize(20);
        textPaintData.setTextAlign(Paint.Align.LEFT);
        textPaintData.setLinearText(true);

        //  ===================Default circle show on layout ===================================
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#FFB6C1"));
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // ===============================Paint For Offset =====================================
        circle_offset_paint = new Paint();
        circle_offset_paint.setColor(Color.parseColor("#d3d3d3"));
        circle_offset_paint.setAntiAlias(true);
        circle_offset_paint.setStyle(Paint.Style.FILL_AND_STROKE);
        circle_offset_paint.setStrokeWidth(2);
        circle_offset_paint.setStrokeJoin(Paint.Join.ROUND);
        circle_offset_paint.setStrokeCap(Paint.Cap.ROUND);
//      =========================================================================================
        drawPathListItems = new ArrayList<>();
        drawPathListItems.add(drawPathData);

    }

    /**
     * Sets the render flag, replaces the scale with the reciprocal of the detector's last factor,
     * then renders the view through eraseImg, which clears the flag again.
     */
    public Bitmap changeScalefactorTranslateData() {

        MoveToZeroPos = 1;
        rescaleCanvasData();
        // eraseImg draws into this bitmap, so it must exist before that call.
        zoomedBitmapData = Bitmap.createBitmap(originalw, originalh, Bitmap.Config.ARGB_8888);
        System.out.println("canvasWidth" + canvasWidthD + "canvasHeight" + canvasH);
        zoomedBitmapData = eraseImg();
        return zoomedBitmapData;
    }

    /**
     * Stores the brush size in screen pixels and recomputes the bitmap-pixel sizes for the current
     * zoom.
     */
    public void setBrushSizeData(int brushsizeData) {
        brushsizeLength = brushsizeData;
        resizePointCircleOffsetCircle();
    }

    public void setOffsetDistanceLength(int offsetDistanceLength) {
        offsetDistance = offsetDistanceLength;
        resizeDistanceOffsetData();
    }

    // for resize point circle and offset circle.
    public void resizePointCircleOffsetCircle() {
        // Divides screen sizes by the zoom, e.g. brush 40 at scale 2 gives 20 bitmap pixels.
        pointcircledata = 10 / mScaleFactorData;
        size_of_brush_data = brushsizeLength / mScaleFactorData;

        // Sets the unscaled width; onTouchEvent overwrites it with size_of_brush_data on the next
        // event.
        drawPaintData.setStrokeWidth(brushsizeLength);
        System.out.println("########## x" + pointX + "  Y  " + pointY + "  brushsize  " + brushsizeLength);
        if (New_Canvas_Circle_draw_data != null) {
            New_Canvas_Circle_draw_data.drawCircle(offset_x1, offset_y1, pointcircledata, circlePaint);
            New_Canvas_Circle_draw_data.drawCircle(pointX, pointY, size_of_brush_data, circle_offset_paint);
        }

        invalidate();
    }

    public void resizeDistanceOffsetData() {

        pointcircledata = 10 / mScaleFactorData;

        // The int cast truncates, e.g. 30 at scale 4 gives 7.
        offsetDistance2 = (int) (offsetDistance / mScaleFactorData);
        // Keeps the brush point offsetDistance2 above the finger.
        pointY = offset_y1 - offsetDistance2;

        System.out.println("########## x" + pointX + "  Y  " + pointY + " offsetDistance " + offsetDistance);

        if (New_Canvas_Circle_draw_data != null) {
            New_Canvas_Circle_draw_data.drawCircle(pointX, pointY, offsetDistance2, circle_offset_paint);
            New_Canvas_Circle_draw_data.drawCircle(offset_x1, offset_y1, pointcircledata, circlePaint);
        }
        invalidate();
    }

    //  ======================================== For Text on  Canvas ======================================
    public void textData() {

        // Hides both circles by making their paints transparent; onDraw's render branch calls this
        // so the circles stay out of the result.
        circlePaint.setColor(Color.TRANSPARENT);

        circle_offset_paint.setColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        Canvas canvas = new Canvas();
        canvas.drawPaint(paint);

        paint.setColor(Color.parseColor("#FFB6C1"));
        paint.setTypeface(Typeface.create(("fonts/Always In My Heart.ttf"), Typeface.BOLD));
        paint.setTextSize(16);
        canvas.drawText("My Text", 100, 100, paint);


    }

    /**
     * Removes the newest stroke and rebuilds the bitmap: wipe, draw the pre-stroke snapshot, then
     * replay the remaining paths with their own paints in order. Needs drawCanvasData and
     * baseBitmapData from onSizeChanged or clearData; with empty lists it does nothing.
     */
    public void undoData() {

        if (pathArrayList.size() > 0) {
            // The removed path moves to undonePathsList, which onTouchEvent empties at each new
            // stroke.
            undonePathsList.add(pathArrayList.remove(pathArrayList.size() - 1));
            pathPaintList.remove(pathPaintList.size() - 1);
            // Wiping first matters because transparent pixels in the snapshot would not cover the
            // removed stroke.
            canvasBitmapData.eraseColor(Color.TRANSPARENT);
            drawCanvasData.drawBitmap(baseBitmapData, 0, 0, null);
            for (int i = 0; i < pathArrayList.size(); i++) {
                drawCanvasData.drawPath(pathArrayList.get(i), pathPaintList.get(i));
            }
            invalidate();
        }
    }


    /**
     * Replaces the image with a blank transparent bitmap of the original size, makes that blank
     * the undo snapshot and forgets all strokes, so undo cannot bring back what was cleared.
     */
    public void clearData() {

        drawPaintData = new Paint(Paint.DITHER_FLAG);
        canvasBitmapData = Bitmap.createBitmap(originalw, originalh, Bitmap.Config.ARGB_8888);
        drawCanvasData = new Canvas(canvasBitmapData);
        baseBitmapData = canvasBitmapData.copy(Bitmap.Config.ARGB_8888, false);
        pathArrayList.clear();
        pathPaintList.clear();

        drawPaintData = new Paint();
        drawPaintData.setAntiAlias(true);
        drawPaintData.setDither(true);
        drawPaintData.setColor(Color.RED);
        drawPaintData.setStyle(Paint.Style.STROKE);
        drawPaintData.setStrokeJoin(Paint.Join.ROUND);
        drawPaintData.setStrokeCap(Paint.Cap.ROUND);
        // Width 0 lasts only until the next touch event, which sets size_of_brush_data.
        drawPaintData.setStrokeWidth(0);
        textPaintData.setColor(Color.WHITE);
        textPaintData.setStyle(Paint.Style.FILL);
        textPaintData.setAntiAlias(true);
        textPaintData.setTextSize(20);
        textPaintData.setTextAlign(Paint.Align.LEFT);
        textPaintData.setTypeface(Typeface.create("fonts/Always In My Heart.ttf", Typeface.BOLD));
        textPaintData.setLinearText(true);
        invalidate();
    }

    /**
     * Rebuilds both paints and paths; the stroke paint gets a blur of radius 20 for soft edges and
     * a clamped BitmapShader of the given bitmap, so strokes paint that bitmap's pixels at the
     * same positions instead of a flat color.
     */
    public void firstSetUpDrawing(Bitmap canvasBitmapD) {

        drawPathData = new Path();
        drawPaintData = new Paint();

        drawPath1Data = new Path();
        drawPaint1Data = new Paint();
        setFocusable(true);
        setFocusableInTouchMode(true);
        drawPaintData.setAntiAlias(true);
        drawPaintData.setStrokeWidth(size_of_brush_data);
        drawPaintData.setStyle(Paint.Style.STROKE);
        drawPaintData.setStrokeJoin(Paint.Join.ROUND);
        drawPaintData.setStrokeCap(Paint.Cap.ROUND);
        drawPaint1Data.setColor(Color.parseColor("#8140FF4A"));
        drawPaint1Data.setAntiAlias(true);
        drawPaint1Data.setStrokeWidth(size_of_brush_data);
        drawPaint1Data.setStyle(Paint.Style.STROKE);
        drawPaint1Data.setStrokeJoin(Paint.Join.ROUND);
        drawPaint1Data.setStrokeCap(Paint.Cap.ROUND);
        canvasPaintD = new Paint();

        // Replaces the shared static list again.
        drawPathListItems = new ArrayList<>();
        drawPathListItems.add(drawPathData);

        blurMaskFil = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        drawPaintData.setMaskFilter(blurMaskFil);
        drawPaintData.setColor(paintColorD);
        BitmapShader shader = new BitmapShader(canvasBitmapD, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // With a shader set, only this color's alpha affects the stroke; white makes it fully
        // opaque.
        drawPaintData.setColor(Color.WHITE);
        drawPaintData.setShader(shader);


    }

    /**
     * Replaces the stroke paint and path with a 50-wide paint and a fresh path, and keeps a
     * clamped shader of the bitmap in shaderData and an identity matrix in matrixD; the paint gets
     * no shader here.
     */
    public void magnifyD(Bitmap canvasBitmapD) {
        drawPaintData = new Paint();
        drawPathData = new Path();
        matrixD = new Matrix();
        drawPaintData.setAntiAlias(true);
        drawPaintData.setStrokeWidth(50);

        shaderData = new BitmapShader(canvasBitmapD, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    }

    /**
     * Rescales canvasBitmapData to originalw+1 by originalh+1, wraps it in drawCanvasData for
     * committing strokes and copies it into baseBitmapData as the undo starting point. The bitmap
     * and original size must already be set.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        canvasBitmapData = Bitmap.createScaledBitmap(canvasBitmapData,
                originalw + 1, originalh + 1, true);
        drawCanvasData = new Canvas(this.canvasBitmapData);
        baseBitmapData = canvasBitmapData.copy(Bitmap.Config.ARGB_8888, false);
        New_Canvas_Circle_draw_data = new Canvas();

    }

    public void setStrokeSize(int strokeSize) {
        brushsizeLength = strokeSize;
    }

    /**
     * Scales around the live pinch focus, or the last one once the pinch ends, draws the bitmap,
     * records the clip bounds, then draws the finger circle, the brush circle above it and the
     * live stroke, all in bitmap coordinates so they line up with the scaled image.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.save();


        if (mScaleDetectorData.isInProgress()) {
            canvas.scale(mScaleFactorData, mScaleFactorData, mScaleDetectorData.getFocusX(),
                    mScaleDetectorData.getFocusY());
        } else {
            canvas.scale(mScaleFactorData, mScaleFactorData, mLastGestureX1, mLastGestureY1);
        }

        canvas.translate(mPosX1, mPosY1);
        // Half the spare space on each axis, e.g. width 1080 and bitmap 721 give 179.
        startData = (canvas.getWidth() - canvasBitmapData.getWidth()) / 2;
        endD = (canvas.getHeight() - canvasBitmapData.getHeight()) / 2;
        canvas.drawBitmap(canvasBitmapData, 0, 0, canvasPaintD);

        // In the scaled canvas's own units, so left and top are the bitmap coordinates at the
        // view's top-left corner; onTouchEvent adds them when mapping touches.
        clipBoundsData = canvas.getClipBounds();


        // Render branch: hides the circles, wipes what was just drawn and redraws the bitmap
        // shifted by the clip origin.
        if (MoveToZeroPos == 1) {

            textData();

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.translate(clipBoundsData.left, clipBoundsData.top);

            canvas.drawBitmap(canvasBitmapData, 0, 0, canvasPaintD);
        }
        //=============================================
        canvas.drawCircle(offset_x1, offset_y1, pointcircledata, circlePaint);
        // The radius is half the brush width, matching how far the stroke reaches on each side.
        canvas.drawCircle(offset_x1, offset_y1 - offsetDistance2, size_of_brush_data / 2, circle_offset_paint);

        // The live stroke uses drawPaint1Data; it reaches the bitmap with drawPaintData only on
        // ACTION_UP.
        canvas.drawPath(drawPathData, drawPaint1Data);
        canvas.restore();

    }


    /**
     * Maps each event to bitmap coordinates, grows drawPathData while one finger moves and commits
     * it on lift; a second finger turns the gesture into a pinch that paints nothing. Every event
     * also goes to the scale detector, and returning true keeps the rest of the gesture coming
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mScaleFactorData == 1) {
            pointX = (int) event.getX();
            pointY = (int) event.getY();
            System.out.println("Path -------------- " + pointX + "  " + pointY);
        } else {
            pointX = (int) (event.getX() / mScaleFactorData);
            pointY = (int) (event.getY() / mScaleFactorData);
        }
        // Maps the touch into bitmap coordinates by undoing the scale and adding the visible clip
        // origin, e.g. x 400 at scale 2 with clip left 50 gives 250. clipBoundsData is
        // only set in onDraw, so a draw must happen before the first touch.
        offset_x1 = (int) ((event.getX() / mScaleFactorData) + clipBoundsData.left);
        offset_y1 = (int) ((event.getY() / mScaleFactorData) + clipBoundsData.top);
        // The stroke point sits offsetDistance2 above the finger, e.g. finger y 500 with
        // offsetDistance2 30 paints at y 470, under onDraw's brush circle.
        pointX = offset_x1;
        pointY = offset_y1 - offsetDistance2;
        // Reapplied each event so a zoom change takes effect, e.g. brush 30 at scale 2 paints 15
        // bitmap pixels, the same width on screen.
        drawPaintData.setStrokeWidth(size_of_brush_data);
        drawPaint1Data.setStrokeWidth(size_of_brush_data);
        isIncreting = false;
        isOffsetDis = false;

        circlePaint.setColor(Color.parseColor("#FFB6C1"));
        circle_offset_paint.setColor(Color.parseColor("#d3d3d3"));


        // The masked action carries no pointer index bits.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke empties the undone list.
                undonePathsList.clear();
                isPinchData = false;
                drawPathData.moveTo(pointX, pointY);

                invalidate();

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                isPinchData = true;
                // Drops the partial stroke so none of it is committed.
                drawPathData.reset();
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:
                if (!isPinchData) {
                    drawPathData.lineTo(pointX, pointY);
                }

                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                if (!isPinchData) {
                    drawPathData.lineTo(pointX, pointY);
                    // Commits the stroke into canvasBitmapData through drawCanvasData, which
                    // exists only after onSizeChanged has run, and keeps it for undoData.
                    drawCanvasData.drawPath(drawPathData, drawPaintData);
                    // Copies are kept because drawPathData is reset below and drawPaintData keeps
                    // changing with later events and setters.
                    pathArrayList.add(new Path(drawPathData));
                    pathPaintList.add(new Paint(drawPaintData));
                }

                // kill this so we don't double draw
                drawPathData.reset();
                invalidate();

                break;

        }

        // onDraw runs after this method returns, so it sees the colors set here unless
        // circlePaintData is called in between.
        circlePaint.setColor(Color.TRANSPARENT);

        circle_offset_paint.setColor(Color.TRANSPARENT);

        // Called after the switch, so zoom changes from onScale apply to mapping from the next
        // event on.
        mScaleDetectorData.onTouchEvent(event);
        System.out.println("############## mScaleDetector OnTouch " + mScaleDetectorData + " mScaleFactor " + mScaleFactorData);


        return true;
    }

    /**
     * Maps the 0-255 alpha to a 0-40 scale, e.g. 128 gives round(20.08) = 20.
     */
    public int getPaintAlphaData() {
        return Math.round((float) paintAlphaD / 255 * 40);
    }

    // changes the brush opacity and paints with the given bitmap as shader
    public void setPaintAlphaData(int newAlpha, Bitmap canvasImage) {
        // Inverse of getPaintAlphaData, e.g. 20 gives round(127.5) = 128, which maps back to 20.
        paintAlphaD = Math.round((float) newAlpha / 40 * 255);
        drawPaintData.setColor(paintColorD);
        BitmapShader shader = new BitmapShader(canvasImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        drawPaintData.setColor(Color.WHITE);
        // After setColor, which would reset the alpha to 255.
        drawPaintData.setAlpha(paintAlphaD);
        drawPaintData.setShader(shader);

    }


    public void setZoomEnabledData(boolean b) {
        isZoomEnabled = b;

    }


    /**
     * Starts a new smoothed path at the point and remembers it for touchMoveD; draws onto
     * tempCanvas, which must be set first.
     */
    private void touchStartD(float x2, float y2) {

        drawPath1Data = new Path();
        drawPath1Data.reset();
        drawPath1Data.moveTo(x2, y2);
        mXD = x2;
        mYData = y2;
        drawPaint1Data.setColor(Color.parseColor("#FFB6C1"));
        tempCanvas.drawPath(drawPath1Data, drawPaint1Data);


    }

    /**
     * Ignores moves under TOUCH_TOLERANCE_DATA on both axes; otherwise curves through the last
     * point to the midpoint, e.g. from (100,100) to (106,102) the control is (100,100) and the end
     * (103,101), then a line reaches (106,102).
     */
    private void touchMoveD(float x3, float y3) {
        float dx = Math.abs(x3 - mXD);
        float dy = Math.abs(y3 - mYData);

        if (dx >= TOUCH_TOLERANCE_DATA || dy >= TOUCH_TOLERANCE_DATA) {
            drawPath1Data.quadTo(mXD, mYData, (x3 + mXD) / 2, (y3 + mYData) / 2);
            mXD = x3;
            mYData = y3;

            drawPath1Data.lineTo(mXD, mYData);
            tempCanvas.drawPath(drawPath1Data, drawPaint1Data);

        }
    }

    /**
     * Ends the path at the last point, draws it with a transparent color and resets it.
     */
    private void touchUpD() {
        drawPath1Data.lineTo(mXD, mYData);
        // commit the path to our offscreen
        drawPaint1Data.setColor(Color.TRANSPARENT);
        tempCanvas.drawPath(drawPath1Data, drawPaint1Data);
        // kill this so we don't double draw
        drawPath1Data.reset();


    }

    /**
     * Replaces the zoom with the reciprocal of the detector's most recent factor, e.g. 2 gives
     * 0.5; the result is not clamped to onScale's range.
     */
    public void rescaleCanvasData() {

        mScaleFactorData = mScaleDetectorData.getScaleFactor();
        System.out.println("##################### mScaleFactor " + mScaleFactorData);
        mScaleFactorData = 1.0f / mScaleFactorData;
        System.out.println("##################### 1f/mScaleFactor " + mScaleFactorData);
        invalidate();
    }


    /**
     * Blocks the calling thread for one second, then draws the whole view into zoomedBitmapData,
     * which must already exist, while MoveToZeroPos is still set so onDraw takes its render
     * branch; the flag is cleared afterwards.
     */
    public Bitmap eraseImg() {
        SystemClock.sleep(1000);
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        setDrawingCacheEnabled(false);
        Canvas eraseCanvas = new Canvas(zoomedBitmapData);
        draw(eraseCanvas);

        MoveToZeroPos = 0;
        return zoomedBitmapData;
    }

    public void clearCirclePaintData() {
        circlePaint.setColor(Color.TRANSPARENT);
        circle_offset_paint.setColor(Color.TRANSPARENT);

    }

    /**
     * Restores the circle colors that onTouchEvent and textData make transparent.
     */
    public void circlePaintData() {
        circlePaint.setColor(Color.parseColor("#FFB6C1"));
        circle_offset_paint.setColor(Color.parseColor("#d3d3d3"));

    }

    // ============== For Zoom  in and zoom out ==================================================
    private class ScaleListenerData extends ScaleGestureDetector.SimpleOnScaleGestureListener {


        /**
         * Multiplies the zoom by this step's factor and clamps it to 1 through 5, e.g. 4.5 times
         * 1.2 gives 5.4, stored as 5, then recomputes the bitmap-pixel brush, circle and offset
         * sizes for the new zoom.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactorData *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactorData = Math.max(1f, Math.min(mScaleFactorData, 5.0f));
            // onDraw keeps scaling around this point once the pinch has ended.
            mLastGestureX1 = detector.getFocusX();
            mLastGestureY1 = detector.getFocusY();
            System.out.println("############# ScaleListenerData " + mScaleFactorData);
            resizePointCircleOffsetCircle();
            resizeDistanceOffsetData();
            invalidate();

            return true;
        }


    }
}
