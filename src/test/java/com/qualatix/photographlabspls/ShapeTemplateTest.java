/*
 * Robolectric tests that drive the shape editor, the template editor and, for back and save
 * behaviour, the focus, blur and filters screens, each started with the intent Home would send. A
 * checkerboard is written to a PNG as the picked picture, and its app-resized 320 x 320 copy is
 * the sharp reference that screen captures are compared against. ConstantData.shape_num and
 * custom_shape are static and shared with the editors, so every test starts them at 1 and some
 * tests read them back after a tap. Results are checked through captured pixels, started intents,
 * dialogs, toasts and whether the activity is finishing.
 */
package com.qualatix.photographlabspls;

import static com.qualatix.photographlabspls.Pictures.capture;
import static com.qualatix.photographlabspls.Pictures.click;
import static com.qualatix.photographlabspls.Pictures.difference;
import static com.qualatix.photographlabspls.Pictures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualatix.photographlabspls.activity.BlurImgActivity;
import com.qualatix.photographlabspls.activity.FiltersImgActivity;
import com.qualatix.photographlabspls.activity.FocusOnActivity;
import com.qualatix.photographlabspls.activity.HomeDataActivity;
import com.qualatix.photographlabspls.activity.ShapeBlurImgActivity;
import com.qualatix.photographlabspls.activity.TemplateActivity;
import com.qualatix.photographlabspls.customview.TutorialCusView;
import com.qualatix.photographlabspls.utilsdata.ConstantData;
import com.qualatix.photographlabspls.utilsdata.FileUtilData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShapeTemplateTest {

    /**
     * Unblurred reference at screen size, so a captured region that matches it is sharp and one
     * that differs is blurred.
     */
    private Bitmap sharp;
    /**
     * File Uri of the picked PNG; the unreadable-picture test replaces it before opening editors.
     */
    private Uri picture;

    /**
     * Runs before each test; the static shape indices would otherwise keep whatever a previous
     * test tapped.
     */
    @Before
    public void picture() throws Exception {
        Bitmap checkerboard = Pictures.checkerboard(160, 160);
        sharp = FileUtilData.resizeImageToNewSizeData(checkerboard, 320, 320);
        picture = Pictures.writePng(checkerboard, "picked.png");
        ConstantData.shape_num = 1;
        ConstantData.custom_shape = 1;
    }

    /**
     * Builds and sets up the editor with the intent Home sends for that button and the picked
     * picture, so the editor loads the picture in onCreate.
     */
    private <T extends Activity> T open(Class<T> editor, int homeButton) {
        return Robolectric.buildActivity(editor, Pictures.fromHome(homeButton, picture)).setup().get();
    }

    /** The shape lies, at scale 0.6, around (124, 124); the corner (290, 290) lies outside it. */
    private boolean sharpAt(Bitmap shot, int x, int y) {
        // Compares a 12 x 12 box centred on the point; for (124, 124) that is 118..130 on both
        // axes, and a difference under 15 counts as sharp.
        return difference(shot, sharp, x - 6, y - 6, x + 6, y + 6) < 15;
    }

    /**
     * Saving must start the filters screen and finish the editor; the saved file's path travels in
     * the "image_uri" extra and is decoded so its pixels can be compared with the screen.
     */
    private static Bitmap done(Activity editor) {
        click(editor.findViewById(R.id.butn_done));
        Intent filters = shadowOf(editor).getNextStartedActivity();
        assertEquals(FiltersImgActivity.class.getName(), filters.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        return BitmapFactory.decodeFile(filters.getStringExtra("image_uri"));
    }

    @Test
    public void shapeEditorShowsTheSharpPictureThroughThePickedShapeAndSavesIt() {
        // With shape_num at 1 the editor starts on the circle.
        ShapeBlurImgActivity shape = open(ShapeBlurImgActivity.class, R.id.butn_shape);
        Bitmap circle = capture(shape);
        assertTrue(sharpAt(circle, 124, 124));
        assertFalse(sharpAt(circle, 290, 290));

        click(shape.findViewById(R.id.ln_shapes));
        RecyclerView shapes = shape.findViewById(R.id.rcv_list_shape);
        assertEquals(View.VISIBLE, shapes.getVisibility());
        // The shape list holds 32 entries.
        assertEquals(32, shapes.getAdapter().getItemCount());
        // Tapping position 1 selects the second shape, so shape_num becomes position + 1 = 2.
        Pictures.tapItem(shape, R.id.rcv_list_shape, 1, R.id.ll_item);
        assertEquals(2, ConstantData.shape_num);
        Bitmap square = capture(shape);
        assertTrue(sharpAt(square, 124, 124));
        // The box 74..90 lies inside a square's corner but outside the circle, so only there must
        // the two captures differ.
        assertTrue(difference(square, circle, 74, 74, 90, 90) > 30);

        Bitmap png = done(shape);
        // The saved PNG keeps the 320 px width and matches the last capture within 2.
        assertEquals(320, png.getWidth());
        assertTrue(difference(png, square, 0, 0, 320, 320) < 2);
    }

    @Test
    public void borderColourAndBorderSwitchChangeOnlyTheBorder() {
        ShapeBlurImgActivity shape = open(ShapeBlurImgActivity.class, R.id.butn_shape);
        // The circle's border ring runs through (124, 77).
        click(shape.findViewById(R.id.ln_adjust));
        assertEquals(View.VISIBLE, shape.findViewById(R.id.rcv_list_color).getVisibility());
        // The first colour swatch paints the ring white.
        Pictures.tapItem(shape, R.id.rcv_list_color, 0, R.id.ln_img_color);
        assertEquals(Color.WHITE, capture(shape).getPixel(124, 77));

        SwitchCompat border = shape.findViewById(R.id.toggle_border_data);
        border.setChecked(false);
        // Runs the work the switch queued on the main looper before capturing; without it the
        // capture would still show the old border.
        Pictures.idle(0);
        assertTrue(sharpAt(capture(shape), 124, 79));
        border.setChecked(true);
        Pictures.idle(0);
        assertEquals(Color.WHITE, capture(shape).getPixel(124, 77));
    }

    @Test
    public void blurSwapAndIntensityChangeWhichPartIsBlurred() {
        // Both editors share the blur button, its icons and the intensity bar, so each runs the
        // same steps.
        for (Activity editor : new Activity[]{open(ShapeBlurImgActivity.class, R.id.butn_shape), open(TemplateActivity.class, R.id.butn_template)}) {
            ImageView blurButton = editor.findViewById(R.id.imgv_blur);
            click(blurButton);
            Bitmap swapped = capture(editor);
            // One click swaps the blur: the shape's middle goes blurred and the corner outside it
            // goes sharp.
            assertFalse(sharpAt(swapped, 124, 124));
            assertTrue(sharpAt(swapped, 290, 290));
            assertEquals(R.drawable.blur_2, shadowOf(blurButton.getDrawable()).getCreatedFromResId());

            // A second click only changes the icon here; the intensity step below checks that the
            // corner stays sharp.
            click(blurButton);
            assertEquals(R.drawable.blur_3, shadowOf(blurButton.getDrawable()).getCreatedFromResId());
            SeekBar intensity = editor.findViewById(R.id.intensity_seekbar_data);
            intensity.setProgress(0);
            // setProgress alone does not call onStopTrackingTouch, so the listener is called by
            // hand.
            shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);
            assertTrue(sharpAt(capture(editor), 290, 290));
        }
    }

    @Test
    public void templateEditorFramesThePickedTemplateAndSavesIt() {
        TemplateActivity template = open(TemplateActivity.class, R.id.butn_template);
        Bitmap square = capture(template);
        assertTrue(sharpAt(square, 124, 124));
        // The template list holds 33 entries, one more than the shape list.
        assertEquals(33, ((RecyclerView) template.findViewById(R.id.rcv_list_template)).getAdapter().getItemCount());

        // Position 2 selects the third template, so custom_shape becomes 3.
        Pictures.tapItem(template, R.id.rcv_list_template, 2, R.id.ll_item);
        assertEquals(3, ConstantData.custom_shape);
        Bitmap triangle = capture(template);
        assertTrue(sharpAt(triangle, 124, 124));
        assertTrue(difference(triangle, square, 0, 0, 320, 320) > 5);

        Bitmap png = done(template);
        assertTrue(difference(png, triangle, 0, 0, 320, 320) < 2);
    }

    /** The four editors, each opened from Home as the app opens it. */
    private List<Activity> editors() throws Exception {
        // Focus and blur go through the crop screen first, so they start with the intent it would
        // return, holding a fresh checkerboard; the list is an ArrayList so the save test can add
        // the filters screen.
        return new ArrayList<>(Arrays.asList(open(ShapeBlurImgActivity.class, R.id.butn_shape), open(TemplateActivity.class, R.id.butn_template),
                Robolectric.buildActivity(FocusOnActivity.class, Pictures.throughCrop(R.id.butn_focus, Pictures.checkerboard(160, 160))).setup().get(),
                Robolectric.buildActivity(BlurImgActivity.class, Pictures.throughCrop(R.id.butn_blur, Pictures.checkerboard(160, 160))).setup().get()));
    }

    @Test
    public void editorsBackAsksBeforeGoingHome() throws Exception {
        for (Activity editor : editors()) {
            // Back must ask first; "No" leaves the editor open with nothing started, "Yes"
            // finishes it and starts Home.
            editor.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Really Exit?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Pictures.idle(0);
            assertFalse(editor.isFinishing());
            assertNull(shadowOf(editor).getNextStartedActivity());

            editor.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Pictures.idle(0);
            assertTrue(editor.isFinishing());
            assertEquals(HomeDataActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private Bitmap drawn(View view) {
        // A fixed 320 x 320 ARGB canvas, so a view can be drawn whether or not it has been laid
        // out.
        Bitmap shot = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static void borderSwitch(Activity editor, boolean on) {
        // The shape view reacts to the local "custom-message" broadcast, whose boolean "pos" sets
        // the border; idling delivers it before anything is drawn.
        LocalBroadcastManager.getInstance(editor).sendBroadcast(new Intent("custom-message").putExtra("pos", on));
        Pictures.idle(0);
    }

    @Test
    public void shapeViewDragsFromEveryConstructorAndListensOnlyWhileOnScreen() {
        ShapeBlurImgActivity shape = open(ShapeBlurImgActivity.class, R.id.butn_shape);
        // Covers the bitmap constructor and the layout constructor, each given the picture by
        // initData.
        for (TutorialCusView view : new TutorialCusView[]{new TutorialCusView(shape, sharp), new TutorialCusView(shape, (AttributeSet) null)}) {
            view.initData(sharp);
            Bitmap before = drawn(view);
            // A drag from (124, 124) to (224, 224) must change the drawing.
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 124, 124));
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 224, 224));
            assertTrue(difference(drawn(view), before, 0, 0, 320, 320) > 5);
        }

        ViewGroup root = shape.findViewById(R.id.root);
        TutorialCusView shown = (TutorialCusView) root.getChildAt(0);
        // While detached, the broadcast must leave the drawing unchanged (difference exactly 0);
        // once added back, the same broadcast changes it, so the view listens only while attached.
        root.removeView(shown);
        Bitmap bordered = drawn(shown);
        borderSwitch(shape, false);
        assertEquals(0, difference(drawn(shown), bordered, 0, 0, 320, 320), 0);
        root.addView(shown);
        borderSwitch(shape, false);
        assertTrue(difference(drawn(shown), bordered, 0, 0, 320, 320) > 0.5);
    }

    @Test
    public void editorsSayWhenThePictureCannotBeSavedAndStayOpen() throws Exception {
        List<Activity> editors = editors();
        // The filters screen also saves, so it joins the list, opened on the picked file's path.
        editors.add(Robolectric.buildActivity(FiltersImgActivity.class, new Intent().putExtra("image_uri", picture.getPath())).setup().get());
        // No external storage to save to.
        Files.walk(Environment.getExternalStorageDirectory().toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        for (Activity editor : editors) {
            // Cleared for each editor so the latest toast belongs to that editor; the editor's
            // name is the assertion message, so a failure shows which one broke.
            ShadowToast.reset();
            click(editor.findViewById(R.id.butn_done));
            assertEquals(editor.toString(), "Could not save the picture", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
    }

    @Test
    public void shapeAndTemplateEditorsCloseWhenThePictureCannotBeRead() {
        // A file that does not exist, so neither editor can read the picture.
        picture = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png"));
        for (Activity editor : new Activity[]{open(ShapeBlurImgActivity.class, R.id.butn_shape), open(TemplateActivity.class, R.id.butn_template)}) {
            // Each editor gives up during setup, and two toasts in all means exactly one from
            // each.
            assertTrue(editor.isFinishing());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Could not open the picture", ShadowToast.getTextOfLatestToast());
    }
}
