/*
 * Robolectric tests of the launch screen. launch starts StartUpActivity the way the system would,
 * after checking that the manifest's launcher entry names it. With a network, the main looper's
 * clock is moved forward to pin the web page's start to just before or after three seconds.
 * Without one, the tests step through the retry dialog, find that the next check comes between 850
 * and 950 ms after a tap, and check that the app moves on once the network is connected.
 */
package com.qualatix.photographlabspls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.qualatix.photographlabspls.activity.PhotographLabPlus;
import com.qualatix.photographlabspls.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher entry of the manifest, as the system would start it. */
    private StartUpActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity the package manager finds for MAIN and LAUNCHER in this package must
        // be StartUpActivity.
        ResolveInfo entry = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(StartUpActivity.class.getName(), entry.activityInfo.name);
        return Robolectric.buildActivity(StartUpActivity.class, main).setup().get();
    }

    @Test
    public void splashOpensTheWebStartPageAfterThreeSeconds() {
        // The app's static instance is the running application object.
        assertSame(RuntimeEnvironment.getApplication(), GlobalApplication.getInstance());
        StartUpActivity splash = launch();

        // At 2900 ms nothing has started yet; 200 ms more, 3100 ms in all, passes the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(PhotographLabPlus.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkRetryChecksAgainAndMovesOnOnceConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the splash shows its dialog instead of starting the delay.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartUpActivity splash = launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so leaving the dialog takes a tap.
        assertFalse(shadowOf(dialog).isCancelable());
        // Five seconds pass and the web page still has not started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 850 ms after the tap the same dialog is still the latest one; by 950 ms a new dialog is
        // showing, so the recheck runs in between and finds no network again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());

        // A connected Wi-Fi network, so the next recheck passes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Within 4000 ms of the tap the web page starts and the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(PhotographLabPlus.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(again.isShowing());
    }
}
