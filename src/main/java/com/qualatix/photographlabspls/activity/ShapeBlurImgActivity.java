/*
 * Layers a photo over a blurred copy of itself, lets the user swap which copy is on top, pick a
 * shape, border color and blur strength, and then saves the result. The image named by the
 * "image_uri" extra is decoded, scaled to fit the screen and blurred once. One bitmap goes in a
 * bottom ImageView and the other in a TutorialCusView overlay. The blur toggle swaps the two and
 * records the current arrangement in isblurimg, isoriginalimg, toggleblurbuttn and shapeCountData,
 * which blurData and the shape list read to rebuild the same arrangement. Done draws the image
 * container into a PNG and starts FiltersImgActivity with that file's path.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import java.io.OutputStream;

public class ShapeBlurImgActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Container resized in onCreate to the scaled bitmap's size; saveBitmapData draws this view,
     * so the saved PNG has the bitmap's dimensions.
     */
    RelativeLayout rel_root;
    private LinearLayout ln_blur, ln_shapes, ln_adjust;
    private RecyclerView rc_list_shape, rc_list_color;
    private SeekBar intensity_seekbar;
    private ImageView img_blur_data, img_bottom_data;
    String str_image_uri;
    /**
     * Parent of the TutorialCusView overlay; every rebuild empties it and adds the overlay again.
     */
    private RelativeLayout relRoot;
    /**
     * Unblurred image scaled to the screen, and its blurred copy; blurData replaces the blurred
     * copy whenever the seekbar is released.
     */
    private Bitmap originalBitmapData, blurBitmapData;
    /**
     * True with isoriginalimg false when the overlay holds the blurred bitmap; the blur toggle
     * flips both together so they stay opposite.
     */
    public boolean isblurimg = true;
    public boolean isoriginalimg = false;
    /**
     * True after an odd number of blur-toggle taps, when the overlay holds the unblurred bitmap.
     */
    private boolean toggleblurbuttn = false;
    /**
     * Mirrors toggleblurbuttn as 0 or 1 so the shape list can rebuild the overlay in the current
     * arrangement.
     */
    private int shapeCountData = 0;
    private TutorialCusView tutorialViewData;
    private int colorValueData;
    float densityData;
    /**
     * Area the photo is scaled into: full screen width, and screen height less 150 dp for the
     * controls.
     */
    int D_widthD, D_heightD;
    DisplayMetrics displayMetrics;
    SwitchCompat toggleBorder;
    /**
     * Static, so it is shared by every instance of this screen; onCreate resets it to true to
     * match the switch's initial checked state.
     */
    private static boolean istogglebooleanvalue;
    /**
     * Path of the last successful save; it is kept when a later save fails.
     */
    private Uri savedImageUriData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_blur_data);
        displayMetrics = getResources().getDisplayMetrics();
        densityData = getResources().getDisplayMetrics().density;
        D_widthD = displayMetrics.widthPixels;
        // 150 dp is turned into pixels by the density factor. At density 2 on a 1920-pixel-high
        // screen this gives 1920 - 300 = 1620.
        D_heightD = (int) (displayMetrics.heightPixels - (150 * densityData));
        istogglebooleanvalue = true;
        str_image_uri = getIntent().getStringExtra("image_uri");
        ConstantData.isSelectedActivity = true;
        try (InputStream istr = getContentResolver().openInputStream(Uri.parse(str_image_uri))) {
            originalBitmapData = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
            // There is nothing to edit without the picture, so the screen says so and closes.
            Toast.makeText(this, R.string.open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The view sizes below come from the scaled bitmap, so this must run before the layout
        // params are built.
        originalBitmapData = FileUtilData.resizeImageToNewSizeData(originalBitmapData, D_widthD, D_heightD);
        // The first blur uses a fixed radius of 60; after that, blurData uses the seekbar's
        // progress.
        blurBitmapData = NativeStackBlur.process(originalBitmapData, 60);
        tutorialViewData = new TutorialCusView(ShapeBlurImgActivity.this);
        // The overlay starts with the blurred copy over the sharp bottom image, matching the
        // initial flag values.
        tutorialViewData.initData(blurBitmapData);
        rel_root = findViewById(R.id.relv_root);
        relRoot = findViewById(R.id.root);
        img_bottom_data = findViewById(R.id.imgv_bottom);
        img_blur_data = findViewById(R.id.imgv_blur);
        intensity_seekbar = findViewById(R.id.intensity_seekbar_data);
        toggleBorder = findViewById(R.id.toggle_border_data);
        // Checked before the listener is attached, so no broadcast goes out at startup.
        toggleBorder.setChecked(true);
        ln_blur = findViewById(R.id.ln_blur_d);
        ln_shapes = findViewById(R.id.ln_shapes);
        ln_adjust = findViewById(R.id.ln_adjust);
        rc_list_shape = findViewById(R.id.rcv_list_shape);
        rc_list_shape.setLayoutManager(new LinearLayoutManager(ShapeBlurImgActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rc_list_shape.setAdapter(new ShapeDataAdapter());
        rc_list_color = findViewById(R.id.rcv_list_color);
        rc_list_color.setLayoutManager(new LinearLayoutManager(ShapeBlurImgActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rc_list_color.setAdapter(new ColorDataAdapter());
        img_bottom_data.setImageBitmap(originalBitmapData);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(originalBitmapData.getWidth(), originalBitmapData.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rel_root.setLayoutParams(layoutParams);
        relRoot.addView(tutorialViewData);
        intensity_seekbar.setOnSeekBarChangeListener(intensity_changelistener);
        // Sends the new switch state as the boolean "pos" in a "custom-message" broadcast through
        // LocalBroadcastManager, so it stays inside this app's process.
        toggleBorder.setOnCheckedChangeListener((compoundButton, b) -> {
            istogglebooleanvalue = b;
            Intent intent = new Intent("custom-message");
            intent.putExtra("pos", istogglebooleanvalue);
            LocalBroadcastManager.getInstance(ShapeBlurImgActivity.this).sendBroadcast(intent);
        });
        img_blur_data.setOnClickListener(this);
        ln_blur.setOnClickListener(this);
        ln_shapes.setOnClickListener(this);
        ln_adjust.setOnClickListener(this);
        findViewById(R.id.butn_done).setOnClickListener(this);
    }

    /**
     * Clears the container's background, takes its drawing cache only to learn its size, then
     * draws the view into a fresh ARGB_8888 bitmap. The file is named by the current time in
     * seconds, so two saves within one second write the same file.
     */
    public Uri saveBitmapData() {
        String mPathD = Environment.getExternalStorageDirectory().toString();
        String tsD = (System.currentTimeMillis() / 1000) + ".png";
        View viewD = ShapeBlurImgActivity.this.findViewById(R.id.relv_root);
        viewD.setBackground(null);
        viewD.destroyDrawingCache();
        viewD.setDrawingCacheEnabled(true);
        Bitmap bitmapD = Bitmap.createBitmap(viewD.getDrawingCache());
        viewD.setDrawingCacheEnabled(false);
        Bitmap inBitmap = Bitmap.createBitmap(bitmapD.getWidth(), bitmapD.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inBitmap);
        viewD.draw(canvas);
        File fileD = new File(mPathD, tsD);
        try (OutputStream fOutD = new FileOutputStream(fileD)) {
            // PNG is lossless, so the quality value of 100 has no effect. The same bitmap is also
            // added to the media store.
            inBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutD);
            fOutD.flush();
            fOutD.close();
            MediaStore.Images.Media.insertImage(getContentResolver(), inBitmap, "Screen", "screen");
            // A plain file path with no scheme is stored, so a receiver can build a File from this
            // string.
            savedImageUriData = Uri.parse(fileD.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the write throws, the caller gets the previous save's Uri, or null if nothing was
        // saved yet.
        return savedImageUriData;
    }

    /**
     * Only the release of the thumb triggers a new blur, so dragging does not re-run the blur for
     * every step.
     */
    private SeekBar.OnSeekBarChangeListener intensity_changelistener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            blurData();
        }
    };

    /**
     * Re-blurs the unblurred bitmap at the seekbar's radius and rebuilds the layers in the current
     * arrangement. The blur toggle always sets the two flags opposite, so one of these branches
     * runs.
     */
    public void blurData() {
        blurBitmapData = NativeStackBlur.process(originalBitmapData, intensity_seekbar.getProgress());
        relRoot.removeAllViews();
        if (isblurimg && !isoriginalimg) {
            img_bottom_data.setImageBitmap(originalBitmapData);
            tutorialViewData.initData(blurBitmapData);
            relRoot.addView(tutorialViewData);
        } else if (isoriginalimg && !isblurimg) {
            img_bottom_data.setImageBitmap(blurBitmapData);
            tutorialViewData.initData(originalBitmapData);
            relRoot.addView(tutorialViewData);
        }
    }

    @Override
    public void onClick(View view) {
        // Every case ignores a tap that comes within 1000 ms of the last accepted tap.
        // mLastClickTimeD is shared with the list items, so a tab tapped 600 ms after a shape is
        // ignored.
        switch (view.getId()) {
            case R.id.imgv_blur:
            case R.id.ln_blur_d:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                rc_list_color.setVisibility(View.GONE);
                rc_list_shape.setVisibility(View.GONE);
                ln_blur.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ln_shapes.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                ln_adjust.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // The toggle alternates: from the swapped state it goes back to blurred-over-sharp
                // and resets shapeCountData to 0. Otherwise it swaps so the sharp copy is on top
                // and sets shapeCountData to 1.
                if (toggleblurbuttn) {
                    shapeCountData = 0;
                    toggleblurbuttn = false;
                    img_blur_data.setImageResource(R.drawable.blur_3);
                    img_blur_data.setColorFilter(Color.WHITE);
                    isblurimg = true;
                    isoriginalimg = false;
                    img_bottom_data.setImageBitmap(originalBitmapData);
                    // The overlay is removed before initData and added back after it, so it is
                    // never left in relRoot twice.
                    relRoot.removeAllViews();
                    tutorialViewData.initData(blurBitmapData);
                    relRoot.addView(tutorialViewData);
                } else {
                    shapeCountData = 1;
                    toggleblurbuttn = true;
                    img_blur_data.setImageResource(R.drawable.blur_2);
                    img_blur_data.setColorFilter(Color.WHITE);
                    isblurimg = false;
                    isoriginalimg = true;
                    img_bottom_data.setImageBitmap(blurBitmapData);
                    relRoot.removeAllViews();
                    tutorialViewData.initData(originalBitmapData);
                    relRoot.addView(tutorialViewData);
                }
                break;
            case R.id.ln_shapes:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                rc_list_color.setVisibility(View.GONE);
                // Shows only the shape list and marks the Shapes tab as the selected one.
                rc_list_shape.setVisibility(View.VISIBLE);
                ln_shapes.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ln_blur.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                ln_adjust.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case R.id.ln_adjust:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                // Shows only the color list and marks the Adjust tab as the selected one.
                rc_list_color.setVisibility(View.VISIBLE);
                rc_list_shape.setVisibility(View.GONE);
                ln_adjust.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ln_shapes.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                ln_blur.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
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

    //------------------- >>>> Adapter Of Shape List <<<<< -----------------------------------//

    public class ShapeDataAdapter extends RecyclerView.Adapter<ShapeDataAdapter.ShapeHolder> {
        /**
         * Starts at 0, so the first shape is highlighted before any tap.
         */
        private int selectedIndex = 0;

        @NonNull
        @Override
        public ShapeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(ShapeBlurImgActivity.this).inflate(R.layout.raw_item_shape, viewGroup, false);
            return new ShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShapeHolder holder, int position) {
            holder.img_shape.setImageResource(ConstantData.shapes_list[position]);
            if (selectedIndex == position) {
                holder.ll_item.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                holder.ll_item.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            holder.ll_item.setOnClickListener(view -> {
                // List items use a 500 ms window but share the tabs' timestamp.
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 500) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                selectedIndex = position;
                // The stored index is 1-based: tapping the third shape (position 2) stores 3.
                ConstantData.shape_num = position + 1;
                // Rebuilds the layers with the new shape while keeping the arrangement chosen by
                // the blur toggle.
                if (shapeCountData == 0) {
                    img_blur_data.setImageResource(R.drawable.blur_3);
                    img_blur_data.setColorFilter(Color.WHITE);
                    relRoot.removeAllViews();
                    img_bottom_data.setImageBitmap(originalBitmapData);
                    tutorialViewData.initData(blurBitmapData);
                    relRoot.addView(tutorialViewData);
                } else if (shapeCountData == 1) {
                    img_blur_data.setImageResource(R.drawable.blur_2);
                    img_blur_data.setColorFilter(Color.WHITE);
                    img_bottom_data.setImageBitmap(blurBitmapData);
                    relRoot.removeAllViews();
                    tutorialViewData.initData(originalBitmapData);
                    relRoot.addView(tutorialViewData);
                }
                FileUtilData.freeMemoryData();
                // Rebinds every row so only the newly selected item keeps the highlight color.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return ConstantData.shapes_list.length;
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            private final ImageView img_shape;
            private final LinearLayout ll_item;

            public ShapeHolder(@NonNull View itemView) {
                super(itemView);
                img_shape = itemView.findViewById(R.id.imgv_shape_data);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    }

    //------------------- >>>> Adapter Of Color List <<<<< -----------------------------------//

    public class ColorDataAdapter extends RecyclerView.Adapter<ColorDataAdapter.ColorHolder> {
        /**
         * Starts at 0, so the first color is highlighted before any tap.
         */
        private int selectedIndex = 0;

        @NonNull
        @Override
        public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShapeBlurImgActivity.this).inflate(R.layout.raw_item_color, parent, false);
            return new ColorHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
            holder.img_color.setBackgroundColor(Color.parseColor(ConstantData.colors_list[position]));
            if (selectedIndex == position) {
                holder.ll_item.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                holder.ll_item.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            holder.img_color.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 500) {
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                selectedIndex = position;
                // The same color string is parsed again here and passed as an int to the overlay's
                // border.
                colorValueData = Color.parseColor(ConstantData.colors_list[position]);
                tutorialViewData.changeBorderColorData(colorValueData);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return ConstantData.colors_list.length;
        }

        public class ColorHolder extends RecyclerView.ViewHolder {
            private final LinearLayout img_color;
            private final LinearLayout ll_item;

            public ColorHolder(@NonNull View itemView) {
                super(itemView);
                img_color = itemView.findViewById(R.id.ln_img_color);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    }

    /**
     * A successful save opens the filters screen with the saved path and closes this one. Any
     * exception keeps this screen open and shows a toast.
     */
    public void saveImgData() {
        FileUtilData.delfolder();
        try {
            Intent intent = new Intent(ShapeBlurImgActivity.this, FiltersImgActivity.class);
            // If saveBitmapData returns null, toString throws. The catch below then tells the
            // user, and this activity stays open.
            intent.putExtra("image_uri", saveBitmapData().toString());
            startActivityForResult(intent, 2);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation; "no" only dismisses the dialog. "Yes" runs the default back
        // handling, then opens the home screen and finishes.
        new AlertDialog.Builder(this)
                .setTitle("Really Exit?")
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, (arg0, arg1) -> {
                    ShapeBlurImgActivity.super.onBackPressed();
                    startActivity(new Intent(ShapeBlurImgActivity.this, HomeDataActivity.class));
                    finish();
                }).create().show();
    }

    /**
     * Time of the last accepted tap on a tab or list item, measured on the elapsed-realtime clock.
     * It starts at 0, so the first tap always passes.
     */
    private long mLastClickTimeD = 0;
}
