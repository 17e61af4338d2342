/*
 * Blur editor. It loads the image that the crop screen wrote to the cache file "tempBlur", scales
 * it to the screen area and hands blurred and unblurred versions to a DrawingCusView placed in the
 * root layout. The blur-type buttons pick a blur type. For stack blur, Gaussian, pixelation or box
 * blur, each swaps the shared intensity seek bar's listener and maximum and re-renders from the
 * same unfiltered source bitmap. Every button shares one 1000 ms debounce timestamp. The done
 * button captures the root layout as a PNG and opens FiltersImgActivity with that file's path.
 */
package com.qualatix.photographlabspls.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.commit451.nativestackblur.NativeStackBlur;
import com.qualatix.photographlabspls.R;
import com.qualatix.photographlabspls.customview.DrawingCusView;
import com.qualatix.photographlabspls.utilsdata.FileUtilData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

public class BlurImgActivity extends AppCompatActivity implements View.OnClickListener {

    DisplayMetrics displayMetrics;
    RelativeLayout rel_root;
    LinearLayout ln_blur, ln_unblur, ln_brush, ln_brushsize;
    LinearLayout ln_intensity, ln_blurtype;
    Bitmap originalBitmapData, canvasbitm;
    /**
     * Request code passed to startActivityForResult when FiltersImgActivity is opened from
     * saveImageData.
     */
    private static final int IMPORT_FILE_RESULT_CODE = 2;
    /**
     * Resized, unfiltered source image. Every blur is recomputed from this bitmap rather than from
     * the one last shown, so moving a seek bar back and forth never stacks blurs.
     */
    private Bitmap imageBitm;
    /**
     * Target area for the resized image: full screen width, and screen height minus 150 dp (e.g.
     * 1920 px high at density 2.0 gives 1920 - 300 = 1620).
     */
    int D_width_data, D_height_data;
    float densityData;
    private DrawingCusView drawingViewData;
    private GPUImage imagegpudata;
    SeekBar sb_brush_data;
    private Uri savedImgUri;
    /**
     * Public static flag that setBrushData, startBlurData and startUnblurData set to false;
     * nothing in this class sets it back to true.
     */
    public static boolean isflag = true;
    /**
     * One seek bar serves all four blur types; the type buttons replace its listener and maximum
     * each time they are tapped.
     */
    private SeekBar intensity_seekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_data);

        displayMetrics = getResources().getDisplayMetrics();
        densityData = getResources().getDisplayMetrics().density;
        D_width_data = displayMetrics.widthPixels;
        D_height_data = (int) ((getResources().getDisplayMetrics().heightPixels) - (150 * densityData));
        // CropImgDataActivity.handleCropResultData writes a JPEG to this cache path, so that must
        // happen before this activity starts.
        String path = getCacheDir().getAbsolutePath() + "/" + "tempBlur";

        rel_root = findViewById(R.id.relv_root);
        ln_blur = findViewById(R.id.ln_blur_d);
        ln_unblur = findViewById(R.id.ln_unblur);
        ln_brush = findViewById(R.id.ln_brush);
        ln_brushsize = findViewById(R.id.ln_brushsize);
        ln_intensity = findViewById(R.id.ln_intensity_da);
        ln_blurtype = findViewById(R.id.ln_blurtype);

        intensity_seekbar = findViewById(R.id.intensity_seekbar_data);
        sb_brush_data = findViewById(R.id.seekb_brush);
        // Brush size runs from 0 to 100 and starts at 30; each change goes straight to
        // setBrushSizeData.
        sb_brush_data.setMax(100);
        sb_brush_data.setProgress(30);
        sb_brush_data.setVisibility(View.VISIBLE);
        sb_brush_data.setOnSeekBarChangeListener(seekbar_brush_data);

        originalBitmapData = BitmapFactory.decodeFile(path);
        // The unfiltered image is scaled to the width and reduced height computed above; the root
        // layout and every later blur use this size.
        imageBitm = FileUtilData.resizeImageToNewSizeData(originalBitmapData, D_width_data, D_height_data);
        // Initial stack blur of radius 30, used to build the drawing view.
        this.canvasbitm = NativeStackBlur.process(imageBitm, 30);
        // The drawing view takes the blurred bitmap and its height before its width, in that
        // argument order.
        drawingViewData = new DrawingCusView(getApplicationContext(), canvasbitm, canvasbitm.getHeight(), canvasbitm.getWidth());

        // The root layout is sized exactly to the resized image and centred, so the later capture
        // of relv_root has the image's bounds.
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(imageBitm.getWidth(), imageBitm.getHeight());
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rel_root.setLayoutParams(rparams);
        rel_root.addView(drawingViewData);

        // After construction the drawing view is given the unblurred image.
        drawingViewData.firstSetUpDrawing(imageBitm);


        ln_blur.setOnClickListener(this);
        ln_unblur.setOnClickListener(this);
        ln_brush.setOnClickListener(this);
        findViewById(R.id.imgview_blur1).setOnClickListener(this);
        findViewById(R.id.imgv_blur2).setOnClickListener(this);
        findViewById(R.id.imgv_blur3).setOnClickListener(this);
        findViewById(R.id.img_blur4).setOnClickListener(this);
        findViewById(R.id.butn_done).setOnClickListener(this);
    }

    /**
     * Shared by every button in onClick: a tap within 1000 ms of the last accepted tap on any of
     * them is dropped. For example, blur at 5000 ms then done at 5600 ms ignores done.
     */
    private long mLastClickTimeD = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ln_brush:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                setBrushData();
                break;
            case R.id.ln_blur_d:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                startBlurData();
                break;
            case R.id.ln_unblur:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                startUnblurData();
                break;
            // Stack blur type: range 0 to 100, rendered with NativeStackBlur from imageBitm using
            // whatever progress the bar already holds.
            case R.id.imgview_blur1:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                drawingViewData.circlePaintData();
                ln_blurtype.setVisibility(View.GONE);

                intensity_seekbar.setOnSeekBarChangeListener(normalblurlistener);
                intensity_seekbar.setMax(100);

                drawingViewData.firstSetUpDrawing(NativeStackBlur.process(imageBitm, intensity_seekbar.getProgress()));
                // This button always shows the panel. The other three type buttons toggle it
                // instead.
                ln_intensity.setVisibility(View.VISIBLE);
                ln_brushsize.setVisibility(View.GONE);
                FileUtilData.freeMemoryData();
                break;
            // Gaussian type: range 0 to 30, rendered through a new GPUImage built on imageBitm
            // with the current progress as blur size.
            case R.id.imgv_blur2:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                drawingViewData.circlePaintData();
                ln_blurtype.setVisibility(View.GONE);

                intensity_seekbar.setOnSeekBarChangeListener(gaussianblurlistener);
                intensity_seekbar.setMax(30);

                imagegpudata = new GPUImage(BlurImgActivity.this);
                imagegpudata.setImage(imageBitm);
                GPUImageGaussianBlurFilter filterGB = new GPUImageGaussianBlurFilter();
                filterGB.setBlurSize(intensity_seekbar.getProgress());
                imagegpudata.setFilter(filterGB);
                Bitmap bmapGB = imagegpudata.getBitmapWithFilterApplied();

                drawingViewData.firstSetUpDrawing(bmapGB);

                // Tapping this type again hides the intensity panel. Unlike the stack blur button,
                // this toggles the panel.
                if (ln_intensity.getVisibility() == View.GONE) {
                    ln_intensity.setVisibility(View.VISIBLE);
                } else {
                    ln_intensity.setVisibility(View.GONE);
                }
                ln_brushsize.setVisibility(View.GONE);
                FileUtilData.freeMemoryData();
                break;
            // Pixelation type: range 0 to 50, with the current progress passed to setPixel.
            case R.id.imgv_blur3:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                drawingViewData.circlePaintData();
                ln_blurtype.setVisibility(View.GONE);

                intensity_seekbar.setOnSeekBarChangeListener(mosaicblurlistener);
                intensity_seekbar.setMax(50);

                imagegpudata = new GPUImage(BlurImgActivity.this);
                imagegpudata.setImage(imageBitm);
                GPUImagePixelationFilter filterPF = new GPUImagePixelationFilter();
                filterPF.setPixel(intensity_seekbar.getProgress());
                imagegpudata.setFilter(filterPF);
                Bitmap bmapPF = imagegpudata.getBitmapWithFilterApplied();

                drawingViewData.firstSetUpDrawing(bmapPF);

                if (ln_intensity.getVisibility() == View.GONE) {
                    ln_intensity.setVisibility(View.VISIBLE);
                } else {
                    ln_intensity.setVisibility(View.GONE);
                }
                ln_brushsize.setVisibility(View.GONE);
                FileUtilData.freeMemoryData();
                break;

            // Box blur type: range 0 to 30, with the current progress as blur size.
            case R.id.img_blur4:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                drawingViewData.circlePaintData();

                ln_blurtype.setVisibility(View.GONE);

                intensity_seekbar.setOnSeekBarChangeListener(boxblurlistener);
                intensity_seekbar.setMax(30);

                imagegpudata = new GPUImage(BlurImgActivity.this);
                imagegpudata.setImage(imageBitm);
                GPUImageBoxBlurFilter filterBB = new GPUImageBoxBlurFilter();
                filterBB.setBlurSize(intensity_seekbar.getProgress());

                imagegpudata.setFilter(filterBB);
                Bitmap bmapBB = imagegpudata.getBitmapWithFilterApplied();

                drawingViewData.firstSetUpDrawing(bmapBB);

                if (ln_intensity.getVisibility() == View.GONE) {
                    ln_intensity.setVisibility(View.VISIBLE);
                } else {
                    ln_intensity.setVisibility(View.GONE);
                }
                ln_brushsize.setVisibility(View.GONE);
                FileUtilData.freeMemoryData();
                break;

            // Saves and moves on to the filter screen; see saveImageData.
            case R.id.butn_done:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                saveImageData();
                break;
        }
    }

    /**
     * Hides the intensity and blur-type panels and toggles the brush size panel, so a second tap
     * closes it.
     */
    public void setBrushData() {
        drawingViewData.circlePaintData();
        drawingViewData.invalidate();
        isflag = false;

        ln_intensity.setVisibility(View.GONE);
        if (ln_brushsize.getVisibility() == View.GONE) {
            ln_brushsize.setVisibility(View.VISIBLE);
        } else {
            ln_brushsize.setVisibility(View.GONE);
        }
        ln_blurtype.setVisibility(View.GONE);
        FileUtilData.freeMemoryData();
    }

    /**
     * Shows a stack blur of imageBitm at the intensity bar's current progress and toggles the
     * blur-type chooser. The intensity and brush panels are hidden.
     */
    public void startBlurData() {
        drawingViewData.circlePaintData();
        drawingViewData.invalidate();
        isflag = false;
        drawingViewData.firstSetUpDrawing(NativeStackBlur.process(imageBitm, intensity_seekbar.getProgress()));
        if (ln_blurtype.getVisibility() == View.GONE) {
            ln_blurtype.setVisibility(View.VISIBLE);
        } else {
            ln_blurtype.setVisibility(View.GONE);
        }
        ln_intensity.setVisibility(View.GONE);
        ln_brushsize.setVisibility(View.GONE);
        FileUtilData.freeMemoryData();
    }

    /**
     * Gives the drawing view the unfiltered imageBitm and hides all three option panels.
     */
    public void startUnblurData() {
        drawingViewData.circlePaintData();
        drawingViewData.invalidate();
        isflag = false;

        ln_intensity.setVisibility(View.GONE);
        ln_brushsize.setVisibility(View.GONE);
        ln_blurtype.setVisibility(View.GONE);
        drawingViewData.firstSetUpDrawing(imageBitm);
        FileUtilData.freeMemoryData();
    }

    /**
     * Box blur intensity. Each progress step builds a fresh GPUImage and filter from imageBitm and
     * renders a full bitmap on the UI thread, once for every step of a drag.
     */
    SeekBar.OnSeekBarChangeListener boxblurlistener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            drawingViewData.circlePaintData();

            imagegpudata = new GPUImage(BlurImgActivity.this);
            imagegpudata.setImage(imageBitm);

            GPUImageBoxBlurFilter filterBB = new GPUImageBoxBlurFilter();
            filterBB.setBlurSize(progress);
            imagegpudata.setFilter(filterBB);
            Bitmap bmapBB = imagegpudata.getBitmapWithFilterApplied();

            drawingViewData.firstSetUpDrawing(bmapBB);

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Gaussian intensity. It works like the box listener, passing progress (0 to 30 for this type)
     * as the blur size.
     */
    SeekBar.OnSeekBarChangeListener gaussianblurlistener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            drawingViewData.circlePaintData();

            imagegpudata = new GPUImage(BlurImgActivity.this);
            imagegpudata.setImage(imageBitm);

            GPUImageGaussianBlurFilter filterGB = new GPUImageGaussianBlurFilter();
            filterGB.setBlurSize(progress);
            imagegpudata.setFilter(filterGB);
            Bitmap bmapGB = imagegpudata.getBitmapWithFilterApplied();

            drawingViewData.firstSetUpDrawing(bmapGB);

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Pixelation intensity. Progress (0 to 50 for this type) goes to setPixel on a fresh filter
     * over imageBitm.
     */
    SeekBar.OnSeekBarChangeListener mosaicblurlistener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            drawingViewData.circlePaintData();

            imagegpudata = new GPUImage(BlurImgActivity.this);
            imagegpudata.setImage(imageBitm);

            GPUImagePixelationFilter filterPF = new GPUImagePixelationFilter();
            filterPF.setPixel(progress);
            imagegpudata.setFilter(filterPF);
            Bitmap bmapPF = imagegpudata.getBitmapWithFilterApplied();

            drawingViewData.firstSetUpDrawing(bmapPF);

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Stack blur intensity. NativeStackBlur is applied to imageBitm with progress as the radius, 0
     * to 100 for this type.
     */
    SeekBar.OnSeekBarChangeListener normalblurlistener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            drawingViewData.circlePaintData();

            drawingViewData.firstSetUpDrawing(NativeStackBlur.process(imageBitm, progress));


        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Brush size listener, attached once in onCreate. The raw progress (0 to 100) goes to
     * setBrushSizeData.
     */
    SeekBar.OnSeekBarChangeListener seekbar_brush_data = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            drawingViewData.circlePaintData();

            drawingViewData.setBrushSizeData(progress);

            System.out.println(".....333......." + progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /**
     * clearCirclePaintData runs before the capture in saveBitmapData. If saving fails,
     * saveBitmapData returns null on a first save and toString throws. The catch then shows the
     * save_failed toast and the activity stays open.
     */
    public void saveImageData() {
        drawingViewData.clearCirclePaintData();
        FileUtilData.delfolder();

        try {
            Intent intent = new Intent(BlurImgActivity.this, FiltersImgActivity.class);
            intent.putExtra("image_uri", saveBitmapData().toString());
            startActivityForResult(intent, IMPORT_FILE_RESULT_CODE);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Renders relv_root into a PNG in the external storage root and also inserts the image into
     * MediaStore. It returns the file path parsed as a Uri with no scheme. The name is whole
     * seconds since the epoch (e.g. 12345678 ms gives "12345.png"), so two saves within one second
     * write to the same file.
     */
    public Uri saveBitmapData() {

        String toPath = Environment.getExternalStorageDirectory().toString();
        String fileName = ((new Date().getTime()) / 1000) + ".png";

        View v1 = findViewById(R.id.relv_root);
        // The background is removed so it is left out of the capture; it is not restored
        // afterwards.
        v1.setBackground(null);
        v1.destroyDrawingCache();
        v1.setDrawingCacheEnabled(true);
        // createBitmap copies the cache so the copy outlives disabling the drawing cache. The copy
        // is used only for its width and height.
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        // The PNG content comes from drawing the view again onto this fresh ARGB_8888 bitmap of
        // the same size.
        v1.draw(canvas);

        File file = new File(toPath, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            MediaStore.Images.Media.insertImage(getContentResolver(), bmOverlay, "Screen", "screen");
            // Set only when writing and MediaStore insertion succeed; on failure the previous
            // value is returned unchanged.
            savedImgUri = Uri.parse(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.savedImgUri;

    }

    /**
     * Asks for confirmation first. "Yes" finishes through the superclass and opens
     * HomeDataActivity; "No" just dismisses the dialog.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle("Really Exit?").setMessage("Are you sure you want to exit?")
                .setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, (dialog, which) -> {
            super.onBackPressed();
            startActivity(new Intent(BlurImgActivity.this, HomeDataActivity.class));
        }).create().show();
    }
}
