/*
 * Draws a background bitmap, then a mask-shaped area and a touch-hint image, both placed by a
 * pinch scale and a one-finger drag offset. initData must run before the first draw: it stores the
 * bitmap and loads the mask and hint images that onDraw reads. onTouchEvent passes every event to
 * a ScaleGestureDetector, whose listener updates mScaleFactorData, and it adds one-finger movement
 * to mPosX/mPosY. onDraw applies that scale and offset on each frame. Touch events also keep
 * matrix, savedMatrix and mode up to date as a separate drag and pinch state.
 */
package com.qualatix.photographlabspls.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.qualatix.photographlabspls.R;
import com.qualatix.photographlabspls.utilsdata.ConstantData;

public class TutorialCusView_Focus extends View {
    /**
     * Scale used by onDraw; it starts at 0.6 and ScaleListenerData keeps it within 0.3 to 1.5.
     */
    public float mScaleFactorData = .6f;
    int heightData;
    Bitmap bitmapData, maskData, touchBitmap;
    Matrix matrix = new Matrix();
    PointF midPoint = new PointF();
    /**
     * Gesture state set in onTouchEvent: 0 none, 1 one-finger drag, 2 two-finger pinch.
     */
    int mode = 0;
    int widthData;
    /**
     * Finger spacing recorded at ACTION_POINTER_DOWN and used as the divisor for the pinch ratio.
     */
    float oldDist = 1f;
    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    Canvas viewCanvas = new Canvas();
    boolean showMask = true;
    /**
     * Offsets that would center the bitmap on the screen; initData computes them.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * ID of the pointer whose movement drives the drag; INVALID_POINTER_ID while no finger counts.
     */
    private int mActPointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * initData gives this paint CLEAR blending, so whatever it draws erases destination pixels
     * instead of painting them.
     */
    private Paint mBgPaint = new Paint();
    private ScaleGestureDetector scaleDetector;
    Paint circlePaint= new Paint();

    /**
     * Static, so every instance shares them; each onDraw resets them to the bitmap's size at the
     * canvas density.
     */
    static int canvasW, canvasH;
    /**
     * Each constructor creates the scale detector, so touch handling works whichever one inflation
     * or a caller uses.
     */
    public TutorialCusView_Focus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListenerData());
    }

    public TutorialCusView_Focus(Context context, AttributeSet attrs){
        super(context,attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListenerData());
    }

    public TutorialCusView_Focus(Context context){
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListenerData());
    }

    /**
     * Call this before the first draw. onDraw reads maskData and touchBitmap, which are set only
     * when isSelectedActivity is true and focus_shaped is 1.
     */
    public void initData(Bitmap bitmap) {
        // Makes sure onDraw is called for this View.
        setWillNotDraw(false);
        // Gives the view its own offscreen layer, so the CLEAR blending in onDraw acts on that
        // layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bitmapData = bitmap;
        mBgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBgPaint.setAntiAlias(false);
        if (ConstantData.isSelectedActivity) {
            switch (ConstantData.focus_shaped) {
                case 1:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.circlemask);
                    touchBitmap = getBitmapFromVectorDrawable(getContext(), R.drawable.ic_touchimg1);
                    break;
            }
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        widthData = displayMetrics.widthPixels;
        heightData = displayMetrics.heightPixels;
        // Integer centering: a 1080 px wide screen and an 800 px bitmap give (1080 - 800) / 2 =
        // 140; a wider bitmap gives a negative offset.
        offsetX = (widthData - bitmapData.getWidth()) / 2;
        offsetY = (heightData - bitmapData.getHeight()) / 2;
    }

    /**
     * Hides the touch hint until the next ACTION_DOWN sets showMask again.
     */
    public void disableData() {
        showMask = false;
        invalidate();
    }

    /**
     * Renders a drawable at its intrinsic size into a new ARGB_8888 bitmap; when the drawable is
     * null every later step is skipped and null is returned.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Below Lollipop the drawable is wrapped for compat use and mutated, so changes to it do
        // not reach other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && drawable != null) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = null;
        if (drawable != null) {
            // Bitmap.createBitmap throws if either intrinsic dimension is zero or negative.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = null;
        if (bitmap != null) {
            canvas = new Canvas(bitmap);
        }

        if (drawable != null && canvas != null) {
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        if (drawable != null && canvas != null) {
            drawable.draw(canvas);
        }

        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress reflects the current gesture when
        // the switch below checks it.
        scaleDetector.onTouchEvent(event);
        float mcx = event.getX();
        float mcy = event.getY();

        System.out.println("######### mcx" + mcx);
        System.out.println("######### mcy" + mcy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                showMask = true;
                invalidate();
                // Drag tracking starts only when no pinch is running; pointer index 0 becomes the
                // active pointer.
                if (!scaleDetector.isInProgress()) {
                    final float x = event.getX();
                    final float y = event.getY();
                    lastTouchX = x;
                    lastTouchY = y;
                    // Save the ID of this pointer (for dragging)
                    mActPointerId = event.getPointerId(0);
                }
                // Saving the matrix and down point lets mode 1 rebuild the translation from the
                // total movement since the finger went down.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
            }
            break;

            case MotionEvent.ACTION_MOVE:

                // One-finger drag: each move adds its change since the last event to mPosX/mPosY,
                // e.g. lastTouchX 100 and x 130 add 30.
                if (!scaleDetector.isInProgress()) {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = event.findPointerIndex(mActPointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // Calculate the distance moved
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;

                    mPosX += dx;
                    mPosY += dy;
                    System.out.println("@@@@@@@@@@@ mposx " + mPosX);
                    System.out.println("@@@@@@@@@@@ mposy " + mPosY);

                    invalidate();

                    // Remember this touch position for the next move event
                    lastTouchX = x;
                    lastTouchY = y;
                } else {

                    // During a pinch only the detector's focal point is recorded.
                    float movex1 = scaleDetector.getFocusX();
                    float movey1 = scaleDetector.getFocusY();

                    invalidate();

                    lastGestureX = movex1;
                    lastGestureY = movey1;

                    System.out.println("move1:" + movex1 + "move2:" + movey1);
                }

                if (mode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == 2) {
                    // Pinch ratio is new spacing over start spacing, e.g. 300 / 200 = 1.5;
                    // spacings of 5 px or less are skipped.
                    float newDist = spacingData(event);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        scale = newDist / oldDist;

                        System.out.println("@@@@@@@@@ mid x " + midPoint.x + "@@@@@@@@@ mid y " + midPoint.y);
                    }
                }

                if (mcx <= -50) {
                    mcx = -50;
                }
                if (mcy <= -50) {
                    mcy = -50;
                }
                if (viewCanvas.getWidth() < mcx) {
                    mcx = viewCanvas.getWidth();
                }
                if (viewCanvas.getHeight() < mcy) {
                    mcy = viewCanvas.getHeight();
                }
                break;
            // A second finger switches to pinch mode only if the two fingers are more than 5 px
            // apart, which keeps oldDist from being near zero.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (scaleDetector.isInProgress()) {
                    lastGestureX = scaleDetector.getFocusX();
                    lastGestureY = scaleDetector.getFocusY();
                }
                oldDist = spacingData(event);
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPointData(midPoint, event);
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts the index of the pointer that is leaving from the action bits.
                final int pointerIndex =
                        (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActPointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    mActPointerId = event.getPointerId(newPointerIndex);
                } else {
                    final int tempPointerIndex = event.findPointerIndex(mActPointerId);
                    lastTouchX = event.getX(tempPointerIndex);
                    lastTouchY = event.getY(tempPointerIndex);
                }
                // After a finger lifts, no gesture mode stays active until a new ACTION_DOWN.
                mode = 0;
                break;
            // Lifting the last finger hides the touch hint and clears the active pointer.
            case MotionEvent.ACTION_UP:
                showMask = false;
                invalidate();
                mActPointerId = MotionEvent.INVALID_POINTER_ID;
                mode = 0;

                break;
            // Cancel clears only the active pointer; showMask keeps its value.
            case MotionEvent.ACTION_CANCEL:
                mActPointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        invalidate();

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // New buffers on every frame: ALPHA_8 holds only alpha, sized to the mask, and the hint
        // copy is sized to the touch image.
        Bitmap maskBuffer = Bitmap.createBitmap(maskData.getWidth(), maskData.getHeight(), Bitmap.Config.ALPHA_8);
        Bitmap tbitmap = Bitmap.createBitmap(touchBitmap.getWidth(), touchBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        canvasW = bitmapData.getScaledWidth(canvas);
        canvasH = bitmapData.getScaledHeight(canvas);

        System.out.println("@@@@@@@@@@@@ width: " + canvasW);
        System.out.println("@@@@@@@@@@@@ width: " + canvasW);
        System.out.println("@@@@@@@@@@@@ height: " + canvasH);
        System.out.println("@@@@@@@@@@@@ height: " + canvasH);

        // The background is drawn before the transform, so it never moves. Because translate comes
        // after scale, the drag offset is divided by the scale to move content as far as the finger.
        canvas.drawBitmap(bitmapData, 0, 0, null);
        canvas.scale(mScaleFactorData, mScaleFactorData, canvasW/2, canvasH/2);
        canvas.translate(mPosX / mScaleFactorData, mPosY / mScaleFactorData);

        Canvas tempCanvas = new Canvas(maskBuffer);

        // With DST_ATOP the result's alpha equals the source alpha, so the ALPHA_8 buffer ends up
        // with the mask's alpha at the bitmap origin.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        tempCanvas.drawBitmap(bitmapData, 0, 0, null);
        tempCanvas.drawBitmap(maskData, 0, 0, maskPaint);
        // Clears the mode so later draws with maskPaint blend normally.
        maskPaint.setXfermode(null);

        // Drawn after the scale and translate with the CLEAR paint, so it erases the covered part
        // of the layer where the mask has been moved to.
        canvas.drawBitmap(maskBuffer, 0, 0, mBgPaint);
        Canvas newCanvas = new Canvas(tbitmap);
        newCanvas.drawBitmap(touchBitmap, 0, 0, circlePaint);

        // The hint is drawn only while showMask is true, that is from ACTION_DOWN until ACTION_UP
        // or disableData.
        if (showMask) {
            System.out.println("Value " + showMask);
            canvas.drawBitmap(tbitmap, 0, 0,null);
        } else {
            System.out.println("Value " + showMask);
        }

    }

    /**
     * Distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; the event must hold at
     * least two pointers.
     */
    private float spacingData(MotionEvent event) {
        float fx1 = event.getX(0) - event.getX(1);
        float fy1 = event.getY(0) - event.getY(1);
        System.out.println("spacing x :---- " + fx1 + "  spacing y :---- " + fy1);
        return (float) Math.sqrt(fx1 * fx1 + fy1 * fy1);
    }

    /**
     * Average of pointers 0 and 1, e.g. (100,200) and (300,400) give (200,300).
     */
    private void midPointData(PointF point, MotionEvent event) {
        float fx2 = event.getX(0) + event.getX(1);
        float fy2 = event.getY(0) + event.getY(1);
        point.set(fx2 / 2, fy2 / 2);
    }

    /**
     * Total drag in screen pixels; onDraw divides it by the scale after scaling, so content moves
     * as far as the finger.
     */
    private float mPosX = 0f;
    private float mPosY = 0f;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * Latest pinch ratio from mode 2.
     */
    float scale;
    private float lastGestureX;
    private float lastGestureY;
    /**
     * Multiplies the scale by each step's factor and clamps it, e.g. 0.6 × 1.1 = 0.66, while 1.4 ×
     * 1.2 = 1.68 is cut to 1.5; setScale also resets any translation in matrix.
     */
    private class ScaleListenerData extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            mScaleFactorData *= detector.getScaleFactor();

            mScaleFactorData = Math.max(0.3f, Math.min(mScaleFactorData, 1.5f));

            matrix.setScale(mScaleFactorData, mScaleFactorData);

            invalidate();
            // Returning true makes the detector measure its next factor from this event.
            return true;
        }
    }
}
