/*
 * Draws a base bitmap and, on top of it, a shape picked through static selections in ConstantData,
 * which the user can drag with one finger and resize with a pinch. initData must run before
 * drawing: it takes the base bitmap, decodes the mask and overlay images for the current selection
 * and works out an origin that centres the bitmap on the display. onDraw paints the base at the
 * top-left, then scales and translates the canvas by mScaleFactorData and mPosX/mPosY, values that
 * onTouchEvent and the ScaleGestureDetector listener update. While the view is attached, a local
 * broadcast receiver shows or hides the overlay and re-applies its tint, working alongside
 * changeBorderColorData.
 */
package com.qualatix.photographlabspls.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qualatix.photographlabspls.R;
import com.qualatix.photographlabspls.utilsdata.ConstantData;

public class TutorialCusView extends View {
    /**
     * Screen position of the tracked finger at the last event; each move adds only the change
     * since this point to mPosX/mPosY.
     */
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    /**
     * INVALID_POINTER_ID means no finger is tracked.
     */
    private int mActivePointerIdData = MotionEvent.INVALID_POINTER_ID;
    /**
     * Focus point of the scale gesture, refreshed on pointer-down and on moves while a scale is in
     * progress.
     */
    float mLastGestureX, mLastGestureY;
    /**
     * Static, so every instance shares these, and the most recent onDraw of any instance sets
     * them.
     */
    static int canvasW, canvasH;
    /**
     * Canvas scale used for the shape layer; ScaleListenerData multiplies it and keeps it within
     * 0.3 to 1.1.
     */
    public float mScaleFactorData = .6f;
    Bitmap bitmapData;
    Bitmap maskData;
    /**
     * Overlay image drawn over the masked area, tinted through mCirclePaintData.
     */
    Bitmap tempD;
    Paint paintData = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Ratio of the current finger spacing to the spacing at pinch start, set during two-finger
     * moves.
     */
    float scaleData = 0.0f;
    /**
     * Tint colour; 0 means none has been set, which MessageReceiver checks.
     */
    int borderColor;
    // Created with the view, whichever constructor runs, because onTouchEvent needs it.
    private ScaleGestureDetector mScaleDetectorData = new ScaleGestureDetector(getContext(), new ScaleListenerData());
    /**
     * Accumulated drag offset in screen pixels, applied in onDraw after the scale.
     */
    private float mPosX = 0f, mPosY = 0f;

    public BroadcastReceiver mMsgReceiver = new MessageReceiver();
    int widthD;
    int heightData;

    /**
     * Matrix that follows the same gestures: a drag sets it to savedMatrixData plus the finger
     * offset from startD, and onScale replaces it with a pure scale.
     */
    Matrix matrixData = new Matrix();
    PointF startD = new PointF();
    PointF midData = new PointF();
    float oldDistD = 1f;
    /**
     * Gesture mode: 0 idle, 1 one-finger drag, 2 pinch. Mode 2 is entered only when two fingers
     * start more than 5 pixels apart, and any finger lifting returns it to 0.
     */
    int modeD = 0;
    /**
     * Paint with a CLEAR transfer mode, used in onDraw to erase rather than paint the area the
     * mask bitmap covers.
     */
    private Paint mBackgroundPaintData = new Paint();
    /**
     * Paint for the overlay; its colour filter carries the tint, or the CLEAR filter while the
     * overlay is hidden.
     */
    Paint mCirclePaintData = new Paint();
    Matrix savedMatrixData = new Matrix();

    Canvas canvasData = new Canvas();

    /**
     * Whether onDraw paints the overlay; set from the "pos" extra of each received broadcast.
     */
    boolean isPositive = true;
    /**
     * Offset that would centre bitmapData on the display, computed at the end of initData.
     */
    int originX = 0;
    int originY = 0;

    /**
     * Raw coordinates of the latest touch event, stored on every event before the action is
     * handled.
     */
    float mCx = 0f;
    float mCy = 0f;

    /**
     * The broadcast receiver is registered while the view is attached to a window.
     */
    public TutorialCusView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only local broadcasts with the action "custom-message" reach the receiver, and
        // onDetachedFromWindow removes it again, so one registration exists per attach.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMsgReceiver,
                new IntentFilter("custom-message"));
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMsgReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * Stores the base bitmap only; mask and overlay stay null until initData runs, so onDraw fails
     * inside its catch block and draws nothing until then.
     */
    public TutorialCusView(Context context, Bitmap bm) {
        super(context);
        this.bitmapData = bm;

    }

    public TutorialCusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialCusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TutorialCusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Precondition: bm is non-null, since its size is read at the end. Drawing depends on this
     * call, because it is the only place the shown code sets the mask and overlay from the shape
     * choice.
     */
    public void initData(Bitmap bm) {
        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);

        // A hardware layer gives the view its own offscreen buffer, so the CLEAR-mode draws in
        // onDraw erase pixels within that layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bitmapData = bm;
        // Anything drawn with this paint sets the covered destination pixels to transparent.
        mBackgroundPaintData.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBackgroundPaintData.setAntiAlias(false);
        // Selects between two image sets. Here each mask is a decoded raster resource and each
        // overlay is a drawable rendered to a bitmap. A shape_num outside 1 to 32 matches no case,
        // so the earlier maskData and tempD stay in place, and the origin is still computed below.
        if (ConstantData.isSelectedActivity) {
            switch (ConstantData.shape_num) {
                case 1:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_20);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_20));
                    break;
                case 2:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_1);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_1));
                    break;
                case 3:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_2);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_2));
                    break;
                case 4:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_3);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_3));
                    break;
                case 5:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_4);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_bic_shape_4));
                    break;
                case 6:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_04);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_4));
                    break;
                case 7:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_6);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_6));
                    break;
                case 8:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_7);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_7));
                    break;
                case 9:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_22);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_22));
                    break;
                case 10:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_9);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_9));
                    break;
                case 11:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_10);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_10));
                    break;
                case 12:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_11);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_11));
                    break;
                case 13:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_12);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_12));
                    break;
                case 14:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_05);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_5));
                    break;
                case 15:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_14);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_14));
                    break;
                case 16:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_15);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_15));
                    break;
                case 17:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_06);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_6));
                    break;
                case 18:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_17);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_17));
                    break;
                case 19:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_07);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_7));
                    break;
                case 20:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.shape_19);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_shape_19));
                    break;
                case 21:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_08);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_8));
                    break;

                case 22:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_09);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_9));
                    break;
                case 23:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_010);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_10));
                    break;
                case 24:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_011);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_11));
                    break;
                case 25:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_012);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_12));
                    break;
                case 26:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_013);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_13));
                    break;
                case 27:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_014);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_14));
                    break;
                case 28:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_015);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_15));
                    break;
                case 29:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_016);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_16));
                    break;
                case 30:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_017);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_17));
                    break;
                case 31:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_018);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_18));
                    break;
                case 32:
                    maskData = BitmapFactory.decodeResource(getResources(), R.drawable.save_019);
                    tempD = getBitFromVectorDrawable(getContext(), (R.drawable.btn_ic_save_19));
                    break;

            }
        } else {
            // custom_shape values 1–33 decode both images as plain bitmaps. Any other value
            // returns at once, leaving originX and originY unchanged.
            switch (ConstantData.custom_shape) {
                case 1:
                    changeImageData(R.drawable.img1, R.drawable.img_1);
                    break;
                case 2:
                    changeImageData(R.drawable.img2, R.drawable.img_2);
                    break;
                case 3:
                    changeImageData(R.drawable.img3, R.drawable.img_3);
                    break;
                case 4:
                    changeImageData(R.drawable.img4, R.drawable.img_4);
                    break;
                case 5:
                    changeImageData(R.drawable.img5, R.drawable.img_5);
                    break;
                case 6:
                    changeImageData(R.drawable.img6, R.drawable.img_6);
                    break;
                case 7:
                    changeImageData(R.drawable.img7, R.drawable.img_7);
                    break;
                case 8:
                    changeImageData(R.drawable.img8, R.drawable.img_8);
                    break;
                case 9:
                    changeImageData(R.drawable.img9, R.drawable.img_9);
                    break;
                case 10:
                    changeImageData(R.drawable.img10, R.drawable.img_10);
                    break;
                case 11:
                    changeImageData(R.drawable.img11, R.drawable.img_11);
                    break;
                case 12:
                    changeImageData(R.drawable.img12, R.drawable.img_12);
                    break;
                case 13:
                    changeImageData(R.drawable.img13, R.drawable.img_13);
                    break;
                case 14:
                    changeImageData(R.drawable.img14, R.drawable.img_14);
                    break;
                case 15:
                    changeImageData(R.drawable.img15, R.drawable.img_15);
                    break;
                case 16:
                    changeImageData(R.drawable.img16, R.drawable.img_16);
                    break;
                case 17:
                    changeImageData(R.drawable.img17, R.drawable.img_17);
                    break;
                case 18:
                    changeImageData(R.drawable.img18, R.drawable.img_18);
                    break;
                case 19:
                    changeImageData(R.drawable.img19, R.drawable.img_19);
                    break;
                case 20:
                    changeImageData(R.drawable.img20, R.drawable.img_20);
                    break;
                case 21:
                    changeImageData(R.drawable.img21, R.drawable.img_21);
                    break;
                case 22:
                    changeImageData(R.drawable.img22, R.drawable.img_22);
                    break;
                case 23:
                    changeImageData(R.drawable.img23, R.drawable.img_23);
                    break;
                case 24:
                    changeImageData(R.drawable.img24, R.drawable.img_24);
                    break;
                case 25:
                    changeImageData(R.drawable.img25, R.drawable.img_25);
                    break;
                case 26:
                    changeImageData(R.drawable.img26, R.drawable.img_26);
                    break;
                case 27:
                    changeImageData(R.drawable.img27, R.drawable.img_27);
                    break;
                case 28:
                    changeImageData(R.drawable.img28, R.drawable.img_28);
                    break;
                case 29:
                    changeImageData(R.drawable.img29, R.drawable.img_29);
                    break;
                case 30:
                    changeImageData(R.drawable.img30, R.drawable.img_30);
                    break;
                case 31:
                    changeImageData(R.drawable.img31, R.drawable.img_31);
                    break;
                case 32:
                    changeImageData(R.drawable.img32, R.drawable.img_32);
                    break;
                case 33:
                    changeImageData(R.drawable.img33, R.drawable.img_33);
                    break;
                default:
                    return;
            }
        }
        // The origin is measured against the whole display, not against the view's own size.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        widthD = metrics.widthPixels;
        heightData = metrics.heightPixels;
        // Centres the bitmap: on a 1080 x 1920 display a 600 x 800 bitmap gives originX = 240 and
        // originY = 560. It goes negative when the bitmap is larger than the display.
        originX = (widthD - bitmapData.getWidth()) / 2;
        originY = (heightData - bitmapData.getHeight()) / 2;
    }


    @Override
    public void onDraw(Canvas canvas) {
        try {

            // Two scratch bitmaps are allocated on every draw, sized from the current mask and
            // overlay. The mask copy uses ALPHA_8 and so keeps only alpha. A null maskData or
            // tempD throws here, and the catch below ends the frame.
            Bitmap mask = Bitmap.createBitmap(
                    maskData.getWidth(),
                    maskData.getHeight(),
                    Bitmap.Config.ALPHA_8);
            Bitmap temp = Bitmap.createBitmap(
                    tempD.getWidth(),
                    tempD.getHeight(),
                    Bitmap.Config.ARGB_8888
            );


            // Size of the base bitmap adjusted for the canvas density, used below as the pivot for
            // scaling.
            canvasW = bitmapData.getScaledWidth(canvas);
            canvasH = bitmapData.getScaledHeight(canvas);
            System.out.println("@@@@@@@@@@@@ width: " + canvasW);
            System.out.println("@@@@@@@@@@@@ width: " + canvasW);
            System.out.println("@@@@@@@@@@@@ height: " + canvasH);
            System.out.println("@@@@@@@@@@@@ height: " + canvasH);
            // Drawn before any transform, so the base image stays at the view's top-left at its
            // own size while only the shape layer moves and scales.
            canvas.drawBitmap(bitmapData, 0, 0, null);
            // Scales about the centre of the base bitmap; for a 1000 x 800 bitmap the pivot is
            // (500, 400).
            canvas.scale(mScaleFactorData, mScaleFactorData, canvasW / 2, canvasH / 2);
            // Translate comes after scale, so the drag offset is divided by the scale to move the
            // shape on screen as far as the finger moved.
            canvas.translate(mPosX / mScaleFactorData, mPosY / mScaleFactorData);

            Canvas canvas1 = new Canvas(mask);

            // DST_ATOP gives each result pixel the source's alpha, so after the next draw the mask
            // bitmap carries maskData's alpha.
            paintData.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            // Fills the alpha-only mask with the base bitmap's coverage first, as the destination
            // for the DST_ATOP pass.
            canvas1.drawBitmap(bitmapData, 0, 0, null);
            canvas1.drawBitmap(maskData, 0, 0, paintData);
            // Removes the mode from the shared paint once the compositing step is done.
            paintData.setXfermode(null);
            // Drawn with the CLEAR paint under the scaled and translated canvas, so it erases the
            // area the mask bitmap covers, at the shape's current position and size.
            canvas.drawBitmap(mask, 0, 0, mBackgroundPaintData);
            Canvas canvasTp = new Canvas(temp);
            // Copies the overlay through mCirclePaintData, so the current tint or CLEAR filter is
            // baked into temp.
            canvasTp.drawBitmap(tempD, 0, 0, mCirclePaintData);

            // The overlay reaches the view only when the last broadcast, or the default, left
            // isPositive true.
            if (isPositive) {
                System.out.println("Value " + isPositive);
                canvas.drawBitmap(temp, 0, 0, null);
            } else {
                System.out.println("Value " + isPositive);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Distance between the first two pointers; callers use it only when two pointers are down. For
     * pointers at (0, 0) and (30, 40) it returns 50.
     */
    private float spacingData(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        System.out.println("spacing x :---- " + x + "  spacing y :---- " + y);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointer positions into point: (0, 0) and (30, 40) give
     * (15, 20).
     */
    private void midPointData(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Both resources are decoded as raster images; BitmapFactory returns null for a resource it
     * cannot decode, which onDraw then meets as a null bitmap.
     */
    public void changeImageData(int mask_image, int temp) {
        maskData = BitmapFactory.decodeResource(getResources(), mask_image);
        tempD = BitmapFactory.decodeResource(getResources(), temp);
    }

    /**
     * Renders any drawable, vector ones included, into a new ARGB bitmap at its intrinsic size.
     * Returns null when the resource gives no drawable. Bitmap.createBitmap throws for a drawable
     * whose intrinsic width or height is not positive.
     */
    public static Bitmap getBitFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Before Lollipop the drawable is wrapped and mutated so its state is not shared with
        // other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && drawable != null) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }


        Bitmap bitmap = null;

        // Each later step checks the earlier result, so a null drawable falls through to a null
        // return without drawing.
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = null;

        if (bitmap != null) {
            canvas = new Canvas(bitmap);
        }

        if (drawable != null && canvas != null) {
            // Bounds fill the whole bitmap, so the drawable is drawn at exactly its intrinsic
            // size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        if (drawable != null && canvas != null) {
            drawable.draw(canvas);
        }
        return bitmap;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector is fed first, so isInProgress below already reflects this event.
        mScaleDetectorData.onTouchEvent(event);

        mCx = event.getX();
        mCy = event.getY();

        System.out.println("######### mcx" + mCx);
        System.out.println("######### mcy" + mCy);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A finger that lands while a scale is in progress does not become the drag
                // pointer.
                if (!mScaleDetectorData.isInProgress()) {
                    final float x = event.getX();
                    final float y = event.getY();
                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerIdData = event.getPointerId(0);
                }
                // Drag mode records a start point and a copy of the matrix, so each move sets the
                // matrix from the saved copy plus the full offset rather than adding up small
                // steps.
                savedMatrixData.set(matrixData);
                startD.set(event.getX(), event.getY());
                modeD = 1;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Single-finger drag: only the change since the last event is added. Moving from x
                // = 100 to x = 130 adds 30 to mPosX; at scale 0.6, onDraw translates by 30 / 0.6 =
                // 50 canvas units, which is 30 screen pixels.
                if (!mScaleDetectorData.isInProgress()) {
                    final int pointerIndex = event.findPointerIndex(mActivePointerIdData);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    final float dx = (x - mLastTouchX);
                    final float dy = (y - mLastTouchY);
                    mPosX += dx;
                    mPosY += dy;
                    System.out.println("@@@@@@@@@@@ mposx " + mPosX);
                    System.out.println("@@@@@@@@@@@ mposy " + mPosY);

                    invalidate();
                    mLastTouchX = x;
                    mLastTouchY = y;
                } else {
                    // While scaling, the position is not changed; only the gesture focus is
                    // recorded.
                    final float moverx1 = mScaleDetectorData.getFocusX();
                    final float movery1 = mScaleDetectorData.getFocusY();
                    invalidate();

                    mLastGestureX = moverx1;
                    mLastGestureY = movery1;
                    System.out.println("move1:" + moverx1 + "move2:" + movery1);

                }

                // Runs after the offset update above and keeps matrixData in step with the same
                // gesture.
                if (modeD == 1) {
                    matrixData.set(savedMatrixData);
                    matrixData.postTranslate(event.getX() - startD.x, event.getY() - startD.y);
                } else if (modeD == 2) {
                    float newDist = spacingData(event);
                    // Spacings of 5 pixels or less are skipped, which also avoids a near-zero
                    // ratio.
                    if (newDist > 5f) {
                        matrixData.set(savedMatrixData);
                        // For example, fingers that started 100 pixels apart and are now 150 apart
                        // give scaleData = 1.5.
                        scaleData = (newDist / oldDistD);

                        System.out.println("@@@@@@@@@ mid x " + midData.x + "@@@@@@@@@ mid y " + midData.y);
                    }
                }

                if (mCx <= -50) {
                    mCx = -50;
                }
                if (mCy <= -50) {
                    mCy = -50;
                }
                if (canvasData.getWidth() >= mCx) {
                    mCx = canvasData.getWidth();
                }
                if (canvasData.getHeight() >= mCy) {
                    mCy = canvasData.getHeight();
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                // Forgets the drag pointer and ends any gesture mode when the last finger lifts.
                mActivePointerIdData = MotionEvent.INVALID_POINTER_ID;
                modeD = 0;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture forgets the drag pointer but leaves modeD as it was.
                mActivePointerIdData = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Takes the index of the lifting pointer out of the action bits.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == mActivePointerIdData) {
                    // When the drag finger lifts, the other of the first two pointers takes over,
                    // and its position becomes the new reference so the shape does not jump on the
                    // next move.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                    mActivePointerIdData = event.getPointerId(newPointerIndex);
                } else {
                    // Another finger lifted, so pointer indices may have shifted; the drag
                    // pointer's position is read again by its id.
                    final int tempPointerIndex = event.findPointerIndex(mActivePointerIdData);
                    mLastTouchX = event.getX(tempPointerIndex);
                    mLastTouchY = event.getY(tempPointerIndex);
                }
                // Any finger lifting ends pinch mode, so spacingData is not called with fewer than
                // two pointers.
                modeD = 0;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mScaleDetectorData.isInProgress()) {
                    float gestureX = mScaleDetectorData.getFocusX();
                    float gestureY = mScaleDetectorData.getFocusY();
                    mLastGestureX = gestureX;
                    mLastGestureY = gestureY;
                }
                // Spacing at pinch start; later spacings are divided by it to get scaleData.
                oldDistD = spacingData(event);
                if (oldDistD > 5f) {
                    savedMatrixData.set(matrixData);
                    midPointData(midData, event);
                    modeD = 2;
                }
                break;
        }

        invalidate();
        // Consuming every event keeps the following move and up events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * Stores the colour so MessageReceiver can apply it again after the overlay has been hidden
     * and shown.
     */
    public void changeBorderColorData(int borderColor) {
        this.borderColor = borderColor;
        // SRC_ATOP keeps the overlay's alpha and replaces its colour with the tint.
        mCirclePaintData.setColorFilter(new PorterDuffColorFilter(borderColor, PorterDuff.Mode.SRC_ATOP));
        invalidate();

    }

    private class ScaleListenerData extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale changes multiply. From 0.6, a factor of 2.0 gives 1.2, which the clamp lowers
            // to 1.1; a factor of 0.4 gives 0.24, which is raised to 0.3.
            mScaleFactorData *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactorData = Math.max(0.3f, Math.min(mScaleFactorData, 1.1f));

            // Replaces the whole matrix with a pure scale, dropping any translation a drag put
            // there.
            matrixData.setScale(mScaleFactorData, mScaleFactorData);

            invalidate();
            return true;
        }
    }

    // Toggles the visibility of the shape overlay on "custom-message" broadcasts.
    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without the "pos" extra counts as true and shows the overlay.
            isPositive = intent.getBooleanExtra("pos", true);

            if (isPositive) {
                System.out.println("Value " + isPositive);

                // borderColor 0 means no tint was chosen. A transparent SRC_ATOP filter leaves the
                // overlay's colours as they are.
                if (borderColor != 0) {
                    mCirclePaintData
                            .setColorFilter(new PorterDuffColorFilter(borderColor, PorterDuff.Mode.SRC_ATOP));
                } else {
                    mCirclePaintData
                            .setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
                }
            } else {
                System.out.println("Value " + isPositive);
                // A CLEAR filter makes the overlay transparent. Because of it, a later "show"
                // message must set the tint filter again, which the branch above does.
                mCirclePaintData.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.CLEAR));
            }

            invalidate();
        }
    }

}
