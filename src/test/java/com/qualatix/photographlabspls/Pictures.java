package com.qualatix.photographlabspls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualatix.photographlabspls.activity.CropImgDataActivity;
import com.qualatix.photographlabspls.activity.HomeDataActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test pictures, and the steps through the app that the tests share. */
final class Pictures {

    /** A checkerboard of 8 px squares, red and blue: sharp edges that any blur changes. */
    static Bitmap checkerboard(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bitmap.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    static Uri writePng(Bitmap bitmap, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the picture from Home through the given button; returns the intent Home starts. */
    static Intent fromHome(int button, Uri picture) {
        HomeDataActivity home = Robolectric.buildActivity(HomeDataActivity.class).setup().get();
        home.findViewById(button).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks the picture from Home through the given button and crops it whole; returns the next intent. */
    static Intent throughCrop(int button, Bitmap picture) throws Exception {
        Intent toCrop = fromHome(button, writePng(picture, "picked.png"));
        CropImgDataActivity crop = Robolectric.buildActivity(CropImgDataActivity.class, toCrop).setup().get();
        click(crop.findViewById(R.id.butn_done));
        await(crop::isFinishing);
        return shadowOf(crop).getNextStartedActivity();
    }

    /** Draws the editor's picture area (relv_root) as its Done saves it, also standing for the frame a device draws before the first touch. */
    static Bitmap capture(Activity activity) {
        View root = activity.findViewById(R.id.relv_root);
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        return shown;
    }

    /** A finger stroke across the view from (x0, y) to (x1, y). */
    static void stroke(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** A touch event with one pointer for each (x, y) pair given. */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] ids = new PointerProperties[n];
        PointerCoords[] at = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = i;
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Lays out a list, wide enough to show the items the tests tap. */
    static RecyclerView list(Activity activity, int list) {
        RecyclerView items = activity.findViewById(list);
        idle(0);
        items.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 640, 64);
        return items;
    }

    /** Taps the given view of one item of a list. */
    static void tapItem(Activity activity, int list, int position, int tapped) {
        RecyclerView items = list(activity, list);
        idle(1001);
        assertTrue(items.findViewHolderForAdapterPosition(position).itemView.findViewById(tapped).performClick());
    }

    /** Clicks once the screens' shared 1000 ms guard against a second click has passed. */
    static void click(View view) {
        idle(1001);
        assertTrue(view.performClick());
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app's background work, which then hands on to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Mean absolute channel difference of two same-sized areas. */
    static double difference(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        long sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        return sum / (3.0 * (right - left) * (bottom - top));
    }
}
