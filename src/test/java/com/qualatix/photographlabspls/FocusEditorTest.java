/*
 * Robolectric tests of the focus editor, reached through the crop screen with a 160 x 160
 * checkerboard and the focus button. open() keeps the circle view, the first child of root, and a
 * 320 x 320 resize of the cached crop as the sharp reference. sharpAt treats a point as sharp when
 * a 12 x 12 area around it differs from that reference by under 15. The tests check that the
 * circle keeps its area sharp while the rest is blurred, and that it can be dragged. They also
 * check the touch icon, the limits on pinch scale, and the shape chosen elsewhere.
 */
package com.qualatix.photographlabspls;

import static com.qualatix.photographlabspls.Pictures.capture;
import static com.qualatix.photographlabspls.Pictures.click;
import static com.qualatix.photographlabspls.Pictures.difference;
import static com.qualatix.photographlabspls.Pictures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.qualatix.photographlabspls.activity.FiltersImgActivity;
import com.qualatix.photographlabspls.activity.FocusOnActivity;
import com.qualatix.photographlabspls.customview.TutorialCusView_Focus;
import com.qualatix.photographlabspls.utilsdata.ConstantData;
import com.qualatix.photographlabspls.utilsdata.FileUtilData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FocusEditorTest {

    private FocusOnActivity focus;
    private TutorialCusView_Focus circle;
    private Bitmap sharp;

    private void open() throws Exception {
        Intent intent = Pictures.throughCrop(R.id.butn_focus, Pictures.checkerboard(160, 160));
        focus = Robolectric.buildActivity(FocusOnActivity.class, intent).setup().get();
        circle = (TutorialCusView_Focus) ((ViewGroup) focus.findViewById(R.id.root)).getChildAt(0);
        sharp = FileUtilData.resizeImageToNewSizeData(BitmapFactory.decodeFile(new File(focus.getCacheDir(), "tempBlur").getPath()), 320, 320);
    }

    private boolean sharpAt(Bitmap shot, int x, int y) {
        // Compares a 12 x 12 square centred on (x, y); the threshold of 15 allows small rounding.
        return difference(shot, sharp, x - 6, y - 6, x + 6, y + 6) < 15;
    }

    @Test
    public void draggedCircleStaysSharpOverTheReblurredPictureAndDoneSavesIt() throws Exception {
        open();
        // The circle (radius 51 here) starts around (124, 124), in the mask's place at scale 0.6.
        Bitmap first = capture(focus);
        // At the start the circle's centre is sharp and a far corner is blurred.
        assertTrue(sharpAt(first, 124, 124));
        assertFalse(sharpAt(first, 280, 280));

        // Drags the circle 100 px right and down, to (224, 224).
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 124, 124));
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 224, 224));
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 224, 224));

        SeekBar intensity = focus.findViewById(R.id.intensity_seekbar_data);
        // setProgress does not call onStopTrackingTouch, so the test calls it to run what the
        // editor does when a drag on the bar ends.
        intensity.setProgress(10);
        shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);

        click(focus.findViewById(R.id.butn_done));
        Intent filters = shadowOf(focus).getNextStartedActivity();
        assertEquals(FiltersImgActivity.class.getName(), filters.getComponent().getClassName());
        Bitmap png = BitmapFactory.decodeFile(filters.getStringExtra("image_uri"));
        assertEquals(320, png.getWidth());
        // In the saved PNG the circle is sharp at its new place, its old place is blurred, and so
        // is a far corner.
        assertTrue(sharpAt(png, 224, 224));
        assertFalse(sharpAt(png, 124, 124));
        assertFalse(sharpAt(png, 40, 290));
        // The corner differs from the first capture, so intensity 10 is expected to change the
        // blur.
        assertTrue(difference(png, first, 34, 284, 46, 296) > 10);
    }

    @Test
    public void touchIconShowsWhileAFingerIsDownAndPinchStaysWithinItsRange() throws Exception {
        open();
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 124, 124));
        // Captured while the finger is still down, showing the touch icon.
        Bitmap fingerDown = capture(focus);
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 124, 124));
        // The icon's ring runs through (124, 77).
        assertTrue(difference(capture(focus), fingerDown, 122, 75, 126, 79) > 50);

        // A finger goes down again before the pinch.
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 124, 124));

        // Two fingers at least the detector's minimum span apart, then spread and pinched.
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 124, 124, 324, 124));
        // Spans grow to 1000 px, five times the 200 px start, yet the scale must stop at 1.5.
        for (int spread = 300; spread <= 1000; spread += 100) {
            circle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 124, 124, 124 + spread, 124));
        }
        assertEquals(1.5f, circle.mScaleFactorData, 0.001f);
        // Spans shrink to 180 px, and the scale must stop at 0.3.
        for (int spread = 900; spread >= 180; spread -= 60) {
            circle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 124, 124, 124 + spread, 124));
        }
        assertEquals(0.3f, circle.mScaleFactorData, 0.001f);
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 124, 124));
    }

    @Test
    public void focusScreenKeepsItsCircleAfterAnotherShapeWasPicked() throws Exception {
        // Set before opening, as another screen might leave it; the focus circle must still show
        // at its start.
        ConstantData.shape_num = 7;
        open();
        assertTrue(sharpAt(capture(focus), 124, 124));
    }
}
