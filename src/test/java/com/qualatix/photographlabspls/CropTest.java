/*
 * Robolectric tests of the crop screen, opened from Home with a 120 x 80 checkerboard. done()
 * deletes the cache file tempBlur, presses Done, waits for the save to run in the background, and
 * decodes the result. The tests check the crop's size and which editor starts next, which depends
 * on the button pressed on Home, that is, HomeDataActivity.blur_type_data. They also cover the
 * guard against a quick second click and the back button.
 */
package com.qualatix.photographlabspls;

import static com.qualatix.photographlabspls.Pictures.await;
import static com.qualatix.photographlabspls.Pictures.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.qualatix.photographlabspls.activity.BlurImgActivity;
import com.qualatix.photographlabspls.activity.CropImgDataActivity;
import com.qualatix.photographlabspls.activity.FocusOnActivity;
import com.qualatix.photographlabspls.activity.HomeDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    private CropImgDataActivity crop;
    /**
     * The file the crop screen writes on Done, which the editors read back.
     */
    private final File tempBlur = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "tempBlur");

    private CropImgDataActivity open(int homeButton) throws Exception {
        Uri picture = Pictures.writePng(Pictures.checkerboard(120, 80), "picked.png");
        crop = Robolectric.buildActivity(CropImgDataActivity.class, Pictures.fromHome(homeButton, picture)).setup().get();
        return crop;
    }

    private Bitmap done() throws Exception {
        // Deleting it first makes its existence a sign that this Done wrote it, not an earlier
        // test.
        tempBlur.delete();
        click(crop.findViewById(R.id.butn_done));
        await(tempBlur::exists);
        return BitmapFactory.decodeFile(tempBlur.getPath());
    }

    @Test
    public void squareCropOpensTheBlurEditor() throws Exception {
        open(R.id.butn_blur);
        ImageView shown = crop.findViewById(R.id.cropimageview);
        // The picked picture is shown whole, at its 120 px width.
        assertEquals(120, shown.getDrawable().getIntrinsicWidth());

        click(crop.findViewById(R.id.butn_square));
        Bitmap cropped = done();
        // A square crop of a 120 x 80 picture takes the shorter side: 80 x 80.
        assertEquals(80, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
        await(() -> crop.isFinishing());
        assertEquals(BlurImgActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotatedFreeCropOpensTheFocusEditor() throws Exception {
        open(R.id.butn_focus);
        // Rotating a quarter turn makes the picture 80 x 120, and the free crop keeps it whole.
        click(crop.findViewById(R.id.butn_rotate));
        click(crop.findViewById(R.id.butn_free));
        Bitmap cropped = done();
        assertEquals(80, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        await(() -> crop.isFinishing());
        assertEquals(FocusOnActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherEditorTypesWriteTheCropAndStay() throws Exception {
        open(R.id.butn_blur);
        // The static field is set after the screen opened; the test expects this value of 2 to
        // decide what happens at Done.
        HomeDataActivity.blur_type_data = 2;
        assertNotNull(done());
        // Gives any start of an activity time to appear before the test checks that none did.
        Pictures.idle(100);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void aSecondClickWithinASecondIsIgnored() throws Exception {
        open(R.id.butn_blur);
        click(crop.findViewById(R.id.butn_square));
        // Called without the 1001 ms wait in Pictures.click, so it falls inside the guard, and the
        // result stays the 80 x 80 square.
        crop.findViewById(R.id.butn_free).performClick();
        Bitmap cropped = done();
        assertEquals(80, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }

    @Test
    public void backGoesHomeAtOnce() throws Exception {
        open(R.id.butn_blur);
        // Back is expected to start Home and finish without a Done.
        crop.onBackPressed();
        Intent home = shadowOf(crop).getNextStartedActivity();
        assertEquals(HomeDataActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }
}
