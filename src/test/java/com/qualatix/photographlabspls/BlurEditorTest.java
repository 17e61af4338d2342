/*
 * Robolectric tests of the blur editor, reached the way a user gets there. A 160 x 160
 * checkerboard is picked on Home with the blur button and cropped whole, and the intent the crop
 * starts opens BlurImgActivity. Setup keeps the drawing view and a 320 x 320 resize of the cached
 * crop as the sharp reference. Each test then compares narrow rows of the drawing view's bitmap
 * against that reference with Pictures.difference. The tests cover the unblur brush and Done, the
 * four blur kinds, pinch zoom, and undo, opacity and clear.
 */
package com.qualatix.photographlabspls;

import static com.qualatix.photographlabspls.Pictures.click;
import static com.qualatix.photographlabspls.Pictures.difference;
import static com.qualatix.photographlabspls.Pictures.stroke;
import static com.qualatix.photographlabspls.Pictures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.qualatix.photographlabspls.activity.BlurImgActivity;
import com.qualatix.photographlabspls.activity.FiltersImgActivity;
import com.qualatix.photographlabspls.customview.DrawingCusView;
import com.qualatix.photographlabspls.utilsdata.FileUtilData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BlurEditorTest {

    private BlurImgActivity blur;
    /**
     * First child of relv_root; the tests read its public canvasBitmapData and mScaleFactorData
     * fields directly.
     */
    private DrawingCusView drawing;
    /** The cropped picture fitted to the screen less 150 dp (320 x 320 here), unblurred. */
    private Bitmap sharp;

    @Before
    public void openFromHome() throws Exception {
        // The crop step writes this picture to the cache file tempBlur, which setup reads back
        // below.
        Intent intent = Pictures.throughCrop(R.id.butn_blur, Pictures.checkerboard(160, 160));
        blur = Robolectric.buildActivity(BlurImgActivity.class, intent).setup().get();
        drawing = (DrawingCusView) ((ViewGroup) blur.findViewById(R.id.relv_root)).getChildAt(0);
        // Resizing the cached crop to the editor's 320 x 320 gives a pixel-for-pixel reference;
        // the first test checks that width.
        sharp = FileUtilData.resizeImageToNewSizeData(BitmapFactory.decodeFile(new File(blur.getCacheDir(), "tempBlur").getPath()), 320, 320);
        // The result is not kept: only the draw matters, giving the editor the frame it would have
        // before any touch.
        Pictures.capture(blur);
    }

    /** How far the shown picture lies from the sharp one along a stroke whose finger ran at y. */
    private double offSharpAlong(float fingerY) {
        // The bitmap rows sit 30 px above the finger here, so a stroke at y = 150 marks row 120,
        // and the band compared is rows 116 to 124, columns 80 to 240. That keeps the band inside
        // the 40 to 280 stroke.
        int y = (int) fingerY - 30;
        return difference(drawing.canvasBitmapData, sharp, 80, y - 4, 240, y + 4);
    }

    @Test
    public void unblurStrokeAndDoneSaveTheSharpenedPictureAndOpenFilters() throws Exception {
        assertEquals(320, sharp.getWidth());
        // Before any brush the shown picture is blurred, so the row under y = 150 is far from
        // sharp (mean channel difference above 40 of 255).
        assertTrue(offSharpAlong(150) > 40);

        click(blur.findViewById(R.id.ln_brush));
        SeekBar brush = blur.findViewById(R.id.seekb_brush);
        assertEquals(View.VISIBLE, blur.findViewById(R.id.ln_brushsize).getVisibility());
        assertEquals(100, brush.getMax());
        assertEquals(30, brush.getProgress());

        click(blur.findViewById(R.id.ln_unblur));
        // Only this row gets sharp; the row under y = 260 must stay blurred, so the brush works
        // only along its path.
        stroke(drawing, 40, 280, 150);
        assertTrue(offSharpAlong(150) < 15);
        assertTrue(offSharpAlong(260) > 40);

        click(blur.findViewById(R.id.butn_done));
        Intent filters = shadowOf(blur).getNextStartedActivity();
        assertEquals(FiltersImgActivity.class.getName(), filters.getComponent().getClassName());
        File saved = new File(filters.getStringExtra("image_uri"));
        assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, png.getWidth());
        // Rows 116 to 124 lie under the stroke at 150 and rows 226 to 234 under the untouched 260,
        // so the PNG keeps both the unblurred and the blurred parts.
        assertTrue(difference(png, sharp, 80, 116, 240, 124) < 15);
        assertTrue(difference(png, sharp, 80, 226, 240, 234) > 40);
        assertTrue(blur.isFinishing());
    }

    @Test
    public void eachBlurKindPaintsItsOwnFilterOfTheSharpPicture() {
        int[] kinds = {R.id.imgview_blur1, R.id.imgv_blur2, R.id.imgv_blur3, R.id.img_blur4};
        // The intensity seek bar's maximum expected for each kind, in the same order as kinds.
        int[] ranges = {100, 30, 50, 30};
        SeekBar intensity = blur.findViewById(R.id.intensity_seekbar_data);
        for (int i = 0; i < kinds.length; i++) {
            click(blur.findViewById(R.id.ln_blur_d));
            assertEquals(View.VISIBLE, blur.findViewById(R.id.ln_blurtype).getVisibility());
            click(blur.findViewById(kinds[i]));
            assertEquals(View.VISIBLE, blur.findViewById(R.id.ln_intensity_da).getVisibility());
            assertEquals(ranges[i], intensity.getMax());

            intensity.setProgress(20);
            // Gives y = 70, 130, 190, 250, so the compared bands (rows 40, 100, 160, 220, each
            // plus or minus 4) never overlap.
            float y = 70 + 60 * i;
            stroke(drawing, 40, 280, y);
            assertTrue("kind " + i, offSharpAlong(y) > 25);

            // The kind's own listener re-filters the sharp picture: at 0 it paints it unchanged.
            intensity.setProgress(0);
            stroke(drawing, 40, 280, y);
            assertTrue("kind " + i + " at 0", offSharpAlong(y) < 15);
        }
    }

    @Test
    public void pinchZoomPaintsNothingAndStaysWhereItEnded() {
        click(blur.findViewById(R.id.ln_unblur));
        stroke(drawing, 40, 280, 150);
        Bitmap before = drawing.canvasBitmapData.copy(Bitmap.Config.ARGB_8888, false);
        // Two fingers spread about (160, 200), from 200 px to 400 px apart.
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 200));
        // The pointer-index bits mark pointer 1 as the finger going down.
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200));
        // Spans run 250, 300, 350, 400 px. The expected scale of 1.6 is 400 / 250, the last move's
        // span over the first one's.
        for (int half = 125; half <= 200; half += 25) {
            drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160 - half, 200, 160 + half, 200));
        }
        // Captured before the fingers lift, to compare with the view after the lift.
        Bitmap pinching = Pictures.capture(blur);
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, 200, 360, 200));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -40, 200));

        // The canvas bitmap is unchanged to the pixel, so a pinch paints nothing.
        assertEquals(0, difference(drawing.canvasBitmapData, before, 0, 0, 320, 320), 0);
        assertEquals(1.6f, drawing.mScaleFactorData, 0.01f);
        // The view drawn after both fingers lift matches the one drawn mid-pinch, so the zoom is
        // kept and not reset.
        assertEquals(0, difference(Pictures.capture(blur), pinching, 0, 0, 320, 320), 0.5);
    }

    @Test
    public void undoTakesBackTheLastStrokeAndOpacityAndClearReachTheNextOne() {
        click(blur.findViewById(R.id.ln_unblur));
        stroke(drawing, 40, 280, 150);
        stroke(drawing, 40, 280, 210);
        // Removes only the stroke at 210: the one at 150 stays sharp.
        drawing.undoData();
        assertTrue(offSharpAlong(150) < 15);
        assertTrue(offSharpAlong(210) > 40);

        // A weaker unblur should leave row 270 only partly sharp: nearer than the blurred row at
        // 210 by over 15, yet more than 15 away from sharp.
        drawing.setPaintAlphaData(20, sharp);
        stroke(drawing, 40, 280, 270);
        assertTrue(offSharpAlong(270) > 15 && offSharpAlong(270) < offSharpAlong(210) - 15);

        drawing.clearData();
        stroke(drawing, 40, 280, 150);
        // After clearData the next stroke is expected to paint plain red at (160, 120), the bitmap
        // row under a finger at y = 150.
        assertEquals(Color.RED, drawing.canvasBitmapData.getPixel(160, 120));
    }
}
