/*
 * Robolectric tests of the web start page and Home. The page's URL carries the device's ANDROID_ID
 * after "?". Its WebViewClient lets ordinary links load in place, while a link in the app's own
 * scheme is handed on as an intent that the manifest resolves to Home, and the page then finishes.
 * On Home, each of the four buttons records its type, asks for a picture, and sends a picked
 * picture on to its screen.
 */
package com.qualatix.photographlabspls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import com.qualatix.photographlabspls.activity.CropImgDataActivity;
import com.qualatix.photographlabspls.activity.HomeDataActivity;
import com.qualatix.photographlabspls.activity.PhotographLabPlus;
import com.qualatix.photographlabspls.activity.ShapeBlurImgActivity;
import com.qualatix.photographlabspls.activity.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebAndHomeTest {

    @Test
    public void webPageCarriesTheDeviceIdAndItsAppLinkOpensHome() {
        // A known ANDROID_ID, so the URL's tail can be checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d3v1c3");
        PhotographLabPlus page = Robolectric.buildActivity(PhotographLabPlus.class).setup().get();
        WebView web = page.findViewById(R.id.plusPhotographLab);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?d3v1c3"));

        // false means the WebView loads the link itself, so no activity starts and the page stays.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // A link in the app's own scheme; the app takes it over and starts an intent whose data is
        // that link.
        String link = page.getString(R.string.app_scheme) + "://home";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse(link), view.getData());
        assertEquals(HomeDataActivity.class.getName(),
                page.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachHomeButtonSendsThePickedPictureToItsScreen() {
        HomeDataActivity home = Robolectric.buildActivity(HomeDataActivity.class).setup().get();
        // Blur and focus go through the crop screen first; shape and template open their editors
        // directly.
        int[] buttons = {R.id.butn_blur, R.id.butn_shape, R.id.butn_template, R.id.butn_focus};
        Class<?>[] screens = {CropImgDataActivity.class, ShapeBlurImgActivity.class, TemplateActivity.class, CropImgDataActivity.class};
        Uri picture = Uri.parse("content://media/external/images/media/7");
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // The button's type is its position plus 1: blur 1, shape 2, template 3, focus 4.
            assertEquals(i + 1, HomeDataActivity.blur_type_data);
            Intent pick = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());

            // Answers the pick as the gallery would; the Uri reaches the next screen as a string
            // in "image_uri".
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(picture.toString(), next.getStringExtra("image_uri"));
        }

        home.findViewById(R.id.butn_shape).performClick();
        // A cancelled pick with no data starts nothing.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
