/*
 * Blurs a photo and lets the user keep part of it sharp through a custom overlay view drawn above
 * it. onCreate loads the "tempBlur" file from the cache directory, fits it to the screen minus
 * room for the bottom controls, and blurs a copy with radius 60 for the overlay. Meanwhile, the
 * bottom image view shows the original. Releasing the seek bar re-blurs at the chosen radius and
 * rebuilds the overlay. Done captures the root layout to a PNG and hands its path to
 * FiltersImgActivity as "image_uri".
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.commit451.nativestackblur.NativeStackBlur;
import com.qualatix.photographlabspls.R;
import com.qualatix.photographlabspls.customview.TutorialCusView_Focus;
import com.qualatix.photographlabspls.utilsdata.ConstantData;
import com.qualatix.photographlabspls.utilsdata.FileUtilData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class FocusOnActivity extends AppCompatActivity implements View.OnClickListener {

    private TutorialCusView_Focus tutorialView_focus_data;
    private SeekBar intensity_seekbar;
    private RelativeLayout rootLay;
    private ImageView imgview_bottom;
    private Bitmap originalBitmapData, blurBitmapData;

    DisplayMetrics displayMetrics;
    RelativeLayout rel_root;
    private Uri savedImgUri;

    int D_widthD, D_heightD;
    float densityData;

    private long mLastClickTimeD = 0;

    /**
     * Decide which bitmap sits underneath and which goes inside the overlay. When both are equal,
     * doBlur leaves the overlay out entirely. Nothing in this class changes them.
     */
    public boolean isblurimg = true, isoriginalimg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_focus);
        // Shared static state set again on every launch of this screen.
        ConstantData.isSelectedActivity = true;
        ConstantData.focus_shaped = 1;
        displayMetrics = getResources().getDisplayMetrics();
        densityData = getResources().getDisplayMetrics().density;
        D_widthD = displayMetrics.widthPixels;

        // Remove the extra heights to give space for bottom views
        D_heightD = (int) (displayMetrics.heightPixels - 150 * densityData);

        String imageLocation = getCacheDir().getAbsolutePath() + "/" + "tempBlur";
        rel_root = findViewById(R.id.relv_root);
        originalBitmapData = BitmapFactory.decodeFile(imageLocation);
        originalBitmapData = FileUtilData.resizeImageToNewSizeData(originalBitmapData, D_widthD, D_heightD);
        // Radius 60 is used until the seek bar is first released; after that, doBlur uses the
        // bar's progress instead.
        blurBitmapData = NativeStackBlur.process(originalBitmapData, 60);
        // The overlay view is created once and reused; doBlur only re-initializes it and adds it
        // back.
        tutorialView_focus_data = new TutorialCusView_Focus(this);
        tutorialView_focus_data.initData(blurBitmapData);
        rel_root = findViewById(R.id.relv_root);
        rootLay = findViewById(R.id.root);
        imgview_bottom = findViewById(R.id.imgv_bottom);
        intensity_seekbar = findViewById(R.id.intensity_seekbar_data);

        imgview_bottom.setImageBitmap(originalBitmapData);

        // The container gets the bitmap's pixel size, centred, so the capture matches the image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(originalBitmapData.getWidth(), originalBitmapData.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rel_root.setLayoutParams(layoutParams);
        rootLay.addView(tutorialView_focus_data);

        intensity_seekbar.setOnSeekBarChangeListener(intensity_change_data);

        findViewById(R.id.butn_done).setOnClickListener(this);

    }

    /**
     * Draws the root layout into a new ARGB_8888 bitmap, whose size comes from a copy of the
     * drawing cache. It writes the bitmap as a full-quality PNG named by epoch seconds in the
     * external storage root and inserts it into the media store. It returns a Uri of the file
     * path, or the previous savedImgUri (null at first) if anything throws.
     */
    public Uri saveBitmapData() {
        String mPath = Environment.getExternalStorageDirectory().toString();
        String mPathName = (new Date().getTime() / 1000) + ".png";
        View view = findViewById(R.id.relv_root);
        view.setBackground(null);
        view.destroyDrawingCache();

        view.setDrawingCacheEnabled(true);
        Bitmap bitmapData = Bitmap.createBitmap(view.getDrawingCache());

        view.setDrawingCacheEnabled(false);

        Bitmap bitmapData2 = Bitmap.createBitmap(bitmapData.getWidth(), bitmapData.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasDatas = new Canvas(bitmapData2);
        view.draw(canvasDatas);

        File imageFile = new File(mPath, mPathName);

        try (FileOutputStream fout = new FileOutputStream(imageFile)) {
            bitmapData2.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmapData2, "Screen", "screen");
            savedImgUri = Uri.parse(imageFile.getPath());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return savedImgUri;
    }

    /**
     * Each call starts again from originalBitmapData, so the new radius replaces the previous blur
     * rather than adding to it. removeAllViews runs before the flag check, so equal flags leave no
     * overlay.
     */
    public void doBlur() {
        blurBitmapData = NativeStackBlur.process(originalBitmapData, intensity_seekbar.getProgress());
        rootLay.removeAllViews();

        // Default flags: the original goes underneath and the blurred bitmap goes inside the
        // overlay.
        if (isblurimg && !isoriginalimg) {
            imgview_bottom.setImageBitmap(originalBitmapData);

            tutorialView_focus_data.initData(blurBitmapData);
            rootLay.addView(tutorialView_focus_data);
        } else if (isoriginalimg && !isblurimg) {
            // Reversed flags: the blurred bitmap goes underneath and the original goes inside the
            // overlay.
            imgview_bottom.setImageBitmap(blurBitmapData);
            tutorialView_focus_data.initData(originalBitmapData);
            rootLay.addView(tutorialView_focus_data);
        }


    }

    private SeekBar.OnSeekBarChangeListener intensity_change_data = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Blurring happens only on release, not on every progress step, because each call
            // reprocesses the whole bitmap.
            doBlur();
        }
    };

    public void saveImgData() {
        // Runs before the capture in saveBitmapData, so the overlay is switched over first.
        tutorialView_focus_data.disableData();

        FileUtilData.delfolder();

        try {
            Intent intent = new Intent(this, FiltersImgActivity.class);
            // FiltersImgActivity opens this value as a file path, which matches the path form
            // returned here. A null return makes toString throw, and the catch shows the
            // save_failed toast.
            intent.putExtra("image_uri", saveBitmapData().toString());
            startActivityForResult(intent, 2);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.butn_done:
                // Done taps within 1000 ms of the last accepted one are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                saveImgData();
                break;

            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving. No has a null listener, so it only dismisses the
        // dialog. Yes runs the default back handling, which finishes this activity, and then opens
        // HomeDataActivity.
        new AlertDialog.Builder(this).setTitle("Really Exit?").setMessage("Are you sure you want to exit?").setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, (dialog, which) -> {
            super.onBackPressed();
            startActivity(new Intent(this, HomeDataActivity.class));
        }).create().show();
    }

}
