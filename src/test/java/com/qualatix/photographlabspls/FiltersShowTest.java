/*
 * Robolectric tests of the filters screen and the show screen that follows it. savedPng writes the
 * kind of PNG an editor's Done hands on, and filters() opens the filters screen and waits until
 * the thumbnail list holds seven items. One test goes from a real template Done through a filter
 * tap to the saved PNG. Others check the unfiltered first thumbnail, back and cache clearing, the
 * share buttons, and the up and back navigation of the show screen.
 */
package com.qualatix.photographlabspls;

import static com.qualatix.photographlabspls.Pictures.click;
import static com.qualatix.photographlabspls.Pictures.difference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualatix.photographlabspls.activity.FiltersImgActivity;
import com.qualatix.photographlabspls.activity.HomeDataActivity;
import com.qualatix.photographlabspls.activity.ShowImgActivity;
import com.qualatix.photographlabspls.activity.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FiltersShowTest {

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** What an editor's Done hands on: the path of a PNG in the external storage root, here in mid tones. */
    private static String savedPng() throws Exception {
        // Color.GRAY is 0x88 per channel, so at alpha 128 a red square blends to about (196, 68,
        // 68), away from 0 and 255.
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Paint half = new Paint();
        half.setAlpha(128);
        new Canvas(picture).drawBitmap(Pictures.checkerboard(160, 120), 0, 0, half);
        File png = new File(Environment.getExternalStorageDirectory(), "edited.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getPath();
    }

    private static ActivityController<FiltersImgActivity> filters(Intent intent) throws Exception {
        ActivityController<FiltersImgActivity> controller = Robolectric.buildActivity(FiltersImgActivity.class, intent).setup();
        RecyclerView thumbnails = controller.get().findViewById(R.id.listv_filter);
        // The seven thumbnails are expected to fill in after setup, so the helper waits for them.
        Pictures.await(() -> thumbnails.getAdapter().getItemCount() == 7);
        return controller;
    }

    @Test
    public void filterTappedOnTheEditorsPictureIsSavedAndShown() throws Exception {
        // The template screen's Done gives a real editor output to filter.
        TemplateActivity template = Robolectric.buildActivity(TemplateActivity.class,
                Pictures.fromHome(R.id.butn_template, Pictures.writePng(Pictures.checkerboard(160, 120), "picked.png"))).setup().get();
        click(template.findViewById(R.id.butn_done));
        FiltersImgActivity filters = filters(shadowOf(template).getNextStartedActivity()).get();
        ImageView picture = filters.findViewById(R.id.imgv_bottom);
        Bitmap original = shown(picture);

        // Taps the filter at position 1.
        Pictures.tapItem(filters, R.id.listv_filter, 1, R.id.ll_filter);
        Bitmap grey = shown(picture);
        // The tapped filter changes the picture, even in its top-left 10 x 10 corner.
        assertTrue(difference(grey, original, 0, 0, 10, 10) > 20);
        int pixel = grey.getPixel(160, 120);
        // Equal red and blue bytes at the centre: filter 1 is expected to make the picture grey.
        assertTrue((pixel & 0xFF) == ((pixel >> 16) & 0xFF));
        RecyclerView thumbnails = Pictures.list(filters, R.id.listv_filter);
        // The tapped thumbnail's background turns to clr1, marking it chosen.
        assertEquals(ContextCompat.getColor(filters, R.color.clr1),
                ((ColorDrawable) thumbnails.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor());

        click(filters.findViewById(R.id.butn_done));
        Intent show = shadowOf(filters).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), show.getComponent().getClassName());
        Bitmap png = BitmapFactory.decodeFile(show.getStringExtra("image_uri"));
        // The PNG saved on Done matches the filtered picture shown, to within 2 of 255 per channel
        // over 320 x 240.
        assertTrue(difference(png, grey, 0, 0, 320, 240) < 2);
    }

    @Test
    public void firstThumbnailIsUnfilteredAndEveryOtherChangesThePicture() throws Exception {
        // An intent holding only image_uri, as an editor's Done sends it.
        FiltersImgActivity filters = filters(new Intent().putExtra("image_uri", savedPng())).get();
        ImageView picture = filters.findViewById(R.id.imgv_bottom);
        Bitmap original = shown(picture);
        RecyclerView thumbnails = Pictures.list(filters, R.id.listv_filter);
        Bitmap plain = shown((ImageView) thumbnails.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgv_filter));
        Bitmap thumb = BitmapFactory.decodeResource(filters.getResources(), R.drawable.img_thumb);
        // Thumbnail 0 shows the img_thumb drawable with no filter.
        assertEquals(thumb.getPixel(50, 50), plain.getPixel(50, 50));

        for (int i = 1; i < 7; i++) {
            Bitmap filtered = shown((ImageView) Pictures.list(filters, R.id.listv_filter).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgv_filter));
            // Each other thumbnail differs from the plain one in its central 20 x 20 area.
            assertTrue(difference(filtered, plain, 40, 40, 60, 60) > 5);
            Pictures.tapItem(filters, R.id.listv_filter, i, R.id.ll_filter);
            assertTrue(difference(shown(picture), original, 0, 0, 160, 120) > 5);
        }
        // Tapping position 0 must give back the original picture exactly.
        Pictures.tapItem(filters, R.id.listv_filter, 0, R.id.ll_filter);
        assertEquals(0, difference(shown(picture), original, 0, 0, 160, 120), 0.0);
    }

    @Test
    public void backGoesHomeAndLeavingClearsTheCache() throws Exception {
        // Created in the app cache before the filters screen opens, to show it is deleted on
        // leaving.
        File cached = new File(Robolectric.setupActivity(HomeDataActivity.class).getCacheDir(), "tempBlur");
        assertTrue(cached.createNewFile());
        ActivityController<FiltersImgActivity> controller = filters(new Intent().putExtra("image_uri", savedPng()));
        controller.get().onBackPressed();
        assertEquals(HomeDataActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Destroying the filters screen is expected to delete tempBlur.
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
    }

    @Test
    public void shareGoesToTheInstalledAppWithTheProvidersUriOrAsksToInstallIt() throws Exception {
        String path = savedPng();
        ShowImgActivity show = Robolectric.buildActivity(ShowImgActivity.class, new Intent().putExtra("image_uri", path)).setup().get();
        ImageView picture = show.findViewById(R.id.imgv_show);
        // Shown at 160 px from a 160 px picture, but laid out 320 px wide.
        assertEquals(160, picture.getDrawable().getIntrinsicWidth());
        assertEquals(320, picture.getLayoutParams().width);

        // Registers a package of that name, so the WhatsApp button finds it installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(show.getPackageManager()).installPackage(whatsapp);
        show.findViewById(R.id.img_whatsapp_share).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        // The share intent comes wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/*", share.getType());
        assertEquals(show.getString(R.string.txt_share), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared as a content Uri from the app's provider authority, with read permission granted.
        assertEquals("content", stream.getScheme());
        assertEquals("com.qualatix.photographlabspls.provider", stream.getAuthority());
        // The Uri resolves to the same 160 px wide picture.
        try (InputStream in = show.getContentResolver().openInputStream(stream)) {
            assertEquals(160, BitmapFactory.decodeStream(in).getWidth());
        }

        // With no Facebook package installed, nothing starts and a toast asks for the install.
        show.findViewById(R.id.imgv_facebook_share).performClick();
        assertNull(shadowOf(show).getNextStartedActivity());
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());

        // The general share names no package but sends the same stream Uri.
        show.findViewById(R.id.img_share_more).performClick();
        Intent any = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(any.getPackage());
        assertEquals(stream, any.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upAndBackGoHome() throws Exception {
        String path = savedPng();
        ShowImgActivity show = Robolectric.buildActivity(ShowImgActivity.class, new Intent().putExtra("image_uri", path)).setup().get();
        // Taps the action bar's up arrow.
        shadowOf(show).clickMenuItem(android.R.id.home);
        assertEquals(HomeDataActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertTrue(show.isFinishing());

        // A fresh screen, since the first one is finishing.
        show = Robolectric.buildActivity(ShowImgActivity.class, new Intent().putExtra("image_uri", path)).setup().get();
        show.onBackPressed();
        assertEquals(HomeDataActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertTrue(show.isFinishing());
    }
}
