/*
 * Loads the picture named by the "image_uri" extra, scales it to the screen, and makes a blurred
 * copy. The bottom ImageView shows one of the two bitmaps while a TutorialCusView laid over it is
 * given the other. The blur button swaps which bitmap goes where, the seek bar rebuilds the
 * blurred copy, and each template tap sets ConstantData.custom_shape and redraws the overlay. Done
 * draws relv_root into a PNG and passes the file path to FiltersImgActivity. All click handlers
 * share one timestamp to ignore repeated taps.
 */
package com.qualatix.photographlabspls.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.commit451.nativestackblur.NativeStackBlur;
import com.qualatix.photographlabspls.R;
import com.qualatix.photographlabspls.customview.TutorialCusView;
import com.qualatix.photographlabspls.utilsdata.ConstantData;
import com.qualatix.photographlabspls.utilsdata.FileUtilData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class TemplateActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_bottom_data, img_blur_data;
    RelativeLayout rel_root;
    DisplayMetrics displayMetrics;
    float fdensity;
    private Bitmap originalBitmapData, blurBitmapData;
    private RelativeLayout rootLay;
    /**
     * Bounding box given to the resize: the full screen width, and the screen height minus a 150
     * dp band.
     */
    int D_widthD, D_heightD;
    /**
     * Every handler shown sets these two flags to opposite values. If they were ever equal,
     * blurData would remove the overlay and add nothing back.
     */
    public boolean isblurimg = true, isoriginalimg = false;
    private TutorialCusView tutorialCusView;
    String str_image_uri;
    RecyclerView rc_list_template;
    private Uri savedImgUri;

    private SeekBar intensity_seekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_data);
        displayMetrics = getResources().getDisplayMetrics();
        fdensity = getResources().getDisplayMetrics().density;
        D_widthD = displayMetrics.widthPixels;
        // Example: at density 3.0 and 2340 px height, the band is 450 px, leaving 1890 px.
        D_heightD = (int) (displayMetrics.heightPixels - (fdensity * 150));
        str_image_uri = getIntent().getStringExtra("image_uri");
        ConstantData.isSelectedActivity = false;
        try (InputStream imageStream = getContentResolver().openInputStream(Uri.parse(str_image_uri))) {
            originalBitmapData = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
            // There is nothing to edit without the picture, so the screen says so and closes.
            Toast.makeText(this, R.string.open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        originalBitmapData = FileUtilData.resizeImageToNewSizeData(originalBitmapData, D_widthD, D_heightD);
        // The first blur uses radius 60 whatever the seek bar shows. The seek bar value takes
        // effect only after its first release.
        blurBitmapData = NativeStackBlur.process(originalBitmapData, 60);
        tutorialCusView = new TutorialCusView(this);
        tutorialCusView.initData(blurBitmapData);

        rel_root = findViewById(R.id.relv_root);
        rootLay = findViewById(R.id.root);
        img_bottom_data = findViewById(R.id.imgv_bottom);
        img_blur_data = findViewById(R.id.imgv_blur);
        intensity_seekbar = findViewById(R.id.intensity_seekbar_data);
        rc_list_template = findViewById(R.id.rcv_list_template);
        rc_list_template.setLayoutManager(new LinearLayoutManager(TemplateActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rc_list_template.setAdapter(new TemplateDataAdapter());
        img_bottom_data.setImageBitmap(originalBitmapData);
        // rel_root gets the exact bitmap size, so the capture in saveBitmapData has the picture's
        // dimensions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalBitmapData.getWidth(), originalBitmapData.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rel_root.setLayoutParams(params);
        // rootLay holds only the overlay view. Every redraw removes all of its views and adds the
        // overlay back after initData.
        rootLay.addView(tutorialCusView);
        intensity_seekbar.setOnSeekBarChangeListener(intensity_change_listener);

        img_blur_data.setOnClickListener(this);
        findViewById(R.id.butn_done).setOnClickListener(this);
    }

    public void saveImgData() {
        FileUtilData.delfolder();
        try {
            Intent intent = new Intent(TemplateActivity.this, FiltersImgActivity.class);
            // If saveBitmapData returns null, toString throws, the catch tells the user, and this
            // screen stays open without navigating.
            intent.putExtra("image_uri", saveBitmapData().toString());
            startActivityForResult(intent, 2);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public Uri saveBitmapData() {
        // The name is whole seconds, for example 1234567 ms / 1000 gives 1234.png. Two saves
        // within the same second use the same file.
        String mPath = Environment.getExternalStorageDirectory().toString();
        String timeStamp = (new Date().getTime() / 1000) + ".png";
        View view = findViewById(R.id.relv_root);
        // The background is cleared so that only the image layers end up in the capture.
        view.setBackground(null);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // This drawing-cache copy is used only for its size. The view is then drawn again into a
        // new ARGB_8888 bitmap of that size.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File file = new File(mPath, timeStamp);
        try (FileOutputStream fOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            // Besides the PNG file, the bitmap is also added to the device's media store. The Uri
            // returned, however, is built from the plain file path.
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Screen",
                    "screen");
            // If anything in the try fails, this field keeps the value from an earlier call, which
            // is null the first time.
            savedImgUri = Uri.parse(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedImgUri;
    }

    private SeekBar.OnSeekBarChangeListener intensity_change_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The blur runs only when the thumb is released, so one drag costs one blur instead of
            // one per progress step.
            blurData();
        }
    };

    public void blurData() {
        // Progress is used directly as the blur radius.
        blurBitmapData = NativeStackBlur.process(originalBitmapData, intensity_seekbar.getProgress());
        rootLay.removeAllViews();
        // These two branches repeat the two layouts set by the blur button in onClick, using the
        // new blurred copy.
        if (isblurimg && !isoriginalimg) {
            img_bottom_data.setImageBitmap(originalBitmapData);
            tutorialCusView.initData(blurBitmapData);
            rootLay.addView(tutorialCusView);
        } else if (isoriginalimg && !isblurimg) {
            img_bottom_data.setImageBitmap(blurBitmapData);
            tutorialCusView.initData(originalBitmapData);
            rootLay.addView(tutorialCusView);
        }
    }

    private boolean istoggleblurbtn = false;
    private int shapecountdata = 0;
    private long mLastClickTimeD = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgv_blur:
                // Taps less than 1000 ms apart are ignored. The timestamp is shared with Done and
                // the template rows, so a tap on any of them blocks the others too.
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                // istoggleblurbtn true means the swapped layout is showing (blur underneath,
                // original in the overlay). This branch switches back to the original underneath
                // with the blur in the overlay.
                if (istoggleblurbtn) {
                    shapecountdata = 0;
                    istoggleblurbtn = false;
                    img_blur_data.setImageResource(R.drawable.blur_3);
                    img_blur_data.setColorFilter(Color.WHITE);
                    isblurimg = true;
                    isoriginalimg = false;
                    img_bottom_data.setImageBitmap(originalBitmapData);
                    rootLay.removeAllViews();
                    tutorialCusView.initData(blurBitmapData);
                    rootLay.addView(tutorialCusView);
                } else {
                    // shapecountdata records the chosen layout so that template taps in the
                    // adapter can redraw the same one.
                    shapecountdata = 1;
                    istoggleblurbtn = true;
                    img_blur_data.setImageResource(R.drawable.blur_2);
                    img_blur_data.setColorFilter(Color.WHITE);
                    isblurimg = false;
                    isoriginalimg = true;
                    img_bottom_data.setImageBitmap(blurBitmapData);
                    rootLay.removeAllViews();
                    tutorialCusView.initData(originalBitmapData);
                    rootLay.addView(tutorialCusView);
                }
                break;
            case R.id.butn_done:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                saveImgData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Yes finishes this screen through the superclass and opens HomeDataActivity. No just
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle("Really Exit?").setMessage("Are you sure you want to exit?").setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, (arg0, arg1) -> {
            TemplateActivity.super.onBackPressed();
            startActivity(new Intent(TemplateActivity.this, HomeDataActivity.class));
        }).create().show();
    }

    public class TemplateDataAdapter extends RecyclerView.Adapter<TemplateDataAdapter.TemplateHolder> {

        /**
         * Starts at 0, so the first template is highlighted before any tap.
         */
        private int selectedIndex = 0;

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TemplateActivity.this).inflate(R.layout.raw_item_template, parent, false);
            return new TemplateHolder(view);
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, final int position) {
            int data = ConstantData.templates_list[position];
            holder.img_template.setImageResource(data);
            if (selectedIndex == position) {
                holder.ll_item.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                holder.ll_item.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            holder.ll_item.setOnClickListener(v -> {
                // Uses a shorter 500 ms window, but the same shared timestamp as the buttons.
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 500) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                selectedIndex = position;
                // custom_shape is one-based: position 0 stores 1.
                ConstantData.custom_shape = position + 1;
                // Runs initData again after custom_shape has changed, keeping whichever layout the
                // blur button last chose.
                if (shapecountdata == 0) {
                    img_blur_data.setImageResource(R.drawable.blur_3);
                    img_blur_data.setColorFilter(Color.WHITE);
                    rootLay.removeAllViews();
                    img_bottom_data.setImageBitmap(originalBitmapData);
                    tutorialCusView.initData(blurBitmapData);
                    rootLay.addView(tutorialCusView);
                } else if (shapecountdata == 1) {
                    img_blur_data.setImageResource(R.drawable.blur_2);
                    img_blur_data.setColorFilter(Color.WHITE);
                    img_bottom_data.setImageBitmap(blurBitmapData);
                    rootLay.removeAllViews();
                    tutorialCusView.initData(originalBitmapData);
                    rootLay.addView(tutorialCusView);
                }
                FileUtilData.freeMemoryData();
                // Rebinds every row so the highlight moves from the old selection to the new one.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // Positions index templates_list directly, so the item count must equal its length.
            return ConstantData.templates_list.length;
        }

        public class TemplateHolder extends RecyclerView.ViewHolder {

            private final ImageView img_template;
            private final LinearLayout ll_item;

            public TemplateHolder(View itemView) {
                super(itemView);
                img_template = itemView.findViewById(R.id.imgv_template);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    }
}
