/*
 * Lets the user pick a photo filter from a horizontal strip of previews and saves the result.
 * onCreate decodes the image whose file path arrives as the "image_uri" extra and sizes the root
 * layout to it. It then starts a background thread that builds one unfiltered preview plus one per
 * filter-pack entry, and hands that list to the adapter on the UI thread. Tapping a preview
 * applies its filter to a fresh copy of the original bitmap and shows it in the bottom image view.
 * Done captures the root layout to a PNG and passes its path to ShowImgActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualatix.photographlabspls.R;
import com.qualatix.photographlabspls.utilsdata.FileUtilData;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FiltersImgActivity extends AppCompatActivity implements View.OnClickListener {

    static {
        // Loaded once when the class is first initialized, so the native code is present before
        // any filter in the pack is processed.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Unfiltered image; each filter tap works on a copy of it, so filters never stack on top of
     * one another.
     */
    private Bitmap originalBitmapData;
    /**
     * The adapter holds this same list object, so clearing and refilling it on the UI thread is
     * what updates the strip.
     */
    private List<ThumbnailItem> array_filters_list = new ArrayList<>();
    private FilterImgAdapter filterAdapterData;
    /**
     * Shared by filter taps (500 ms gap) and Done (1000 ms gap), so one kind of tap can block the
     * other; e.g. a filter tap at 10000 ms then Done at 10800 ms gives 800 < 1000, and Done is
     * ignored.
     */
    private long mLastClickTimeData = 0;
    private ImageView imgview_bottom;

    RecyclerView rc_list_filter;
    RelativeLayout rel_root;
    String str_image_uri;

    private Uri savedImgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_img_filters);

        // Holds a plain file path, not a content URI, since it is passed straight to the File
        // constructor.
        str_image_uri = getIntent().getStringExtra("image_uri");

        File imgFile = new File(str_image_uri);
        if (imgFile.exists()) {
            originalBitmapData = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        imgview_bottom = findViewById(R.id.imgv_bottom);
        rel_root = findViewById(R.id.relv_root);

        originalBitmapData = FileUtilData.resizeImageToNewSizeData(originalBitmapData, originalBitmapData.getWidth(), originalBitmapData.getHeight());

        imgview_bottom.setImageBitmap(originalBitmapData);

        // Gives the container exactly the bitmap's pixel size, centred, so the later capture
        // covers the image area with no border.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(originalBitmapData.getWidth(), originalBitmapData.getHeight());

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rel_root.setLayoutParams(layoutParams);

        // Started before the adapter is created, but the thread only touches the adapter inside
        // runOnUiThread. That posted task runs after onCreate returns, when filterAdapterData is
        // already set.
        doPrepareThumbnail();

        rc_list_filter = findViewById(R.id.listv_filter);
        rc_list_filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapterData = new FilterImgAdapter(array_filters_list);
        rc_list_filter.setAdapter(filterAdapterData);

        findViewById(R.id.butn_done).setOnClickListener(this);

    }


    /**
     * Opens ShowImgActivity with the saved file path and closes this screen. If saveBitmapData
     * returns null, toString throws inside the try and the save_failed toast is shown instead.
     */
    public void saveImageData() {

        FileUtilData.delfolder();

        try {
            Intent intent = new Intent(this, ShowImgActivity.class);
            intent.putExtra("image_uri", saveBitmapData().toString());
            startActivityForResult(intent, 2);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Renders the root layout into a new ARGB_8888 bitmap and writes it as a full-quality PNG to
     * the external storage root. It also inserts the image into the media store and returns a Uri
     * parsed from the file path. The copied drawing cache only supplies the width and height; the
     * pixels come from view.draw. On any exception it still returns savedImgUri, which is null
     * unless an earlier save succeeded.
     */
    public Uri saveBitmapData() {
        String mPath = Environment.getExternalStorageDirectory().toString();
        // Whole seconds since the epoch, e.g. 12345678 ms gives "12345.png"; two saves in the same
        // second produce the same name.
        String mPathName = (new Date().getTime() / 1000) + ".png";
        View view = findViewById(R.id.relv_root);
        // With the background removed, only the view's children end up in the capture.
        view.setBackground(null);
        // Dropping the old cache makes the next getDrawingCache render the currently shown filter.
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

    // Calling  threads for apply filter on images.
    public void doPrepareThumbnail() {
        // Decoding and filtering run off the UI thread. The shared ThumbnailsManager queue is
        // cleared first so that previews from an earlier run are not repeated.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Every preview is built from the same 100 by 100 sample drawable, not from the
                // user's photo.
                Bitmap image = FileUtilData.resizeImageToNewSizeData(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.img_thumb), 100, 100);

                if (image == null)
                    return;

                ThumbnailsManager.clearThumbs();

                // This entry gets no filter here and is queued before the loop, so it lands at
                // index 0, where selectedIndex starts.
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = image;
                ThumbnailsManager.addThumb(thumbnailItem);

                List<Filter> filterList = FilterPack.getFilterPack(FiltersImgActivity.this);

                for (Filter filter : filterList) {
                    ThumbnailItem item = new ThumbnailItem();
                    item.image = image;
                    item.filter = filter;
                    ThumbnailsManager.addThumb(item);
                }

                // processThumbs turns each queued item into its preview bitmap; this is the slow
                // step kept on the worker thread.
                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(FiltersImgActivity.this);

                // The adapter's list changes only on the UI thread, where the list view reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        array_filters_list.clear();
                        array_filters_list.addAll(thumbs);
                        filterAdapterData.notifyDataSetChanged();
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    // Applying filter and gettting data.
    public class FilterImgAdapter extends RecyclerView.Adapter<FilterImgAdapter.FilterHolder> {
        /**
         * Refers to array_filters_list itself, not a copy.
         */
        private List<ThumbnailItem> thumbnailItemList;
        /**
         * Position of the highlighted preview; it starts at 0, the unfiltered entry.
         */
        private int selectedIndex = 0;

        public class FilterHolder extends RecyclerView.ViewHolder {
            private final ImageView img_filter;
            private final LinearLayout ll_filter;

            public FilterHolder(View view) {
                super(view);
                img_filter = view.findViewById(R.id.imgv_filter);
                ll_filter = view.findViewById(R.id.ll_filter);
            }
        }

        public FilterImgAdapter(List<ThumbnailItem> thumbnailItemList) {
            this.thumbnailItemList = thumbnailItemList;
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_item_filter, parent, false);
            return new FilterHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, final int position) {
            final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);

            holder.img_filter.setImageBitmap(thumbnailItem.image);


            // Only the selected position gets clr1. The notifyDataSetChanged after a tap rebinds
            // every row, which clears the old highlight.
            if (selectedIndex == position) {
                holder.ll_filter.setBackgroundColor(getResources().getColor(R.color.clr1));
            } else {
                holder.ll_filter.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }


            holder.ll_filter.setOnClickListener(new View.OnClickListener() {

                Bitmap filteredImage;

                @Override
                public void onClick(View v) {

                    // Taps within 500 ms of the last recorded tap are dropped, because each tap
                    // filters a full-size copy on the UI thread.
                    if (SystemClock.elapsedRealtime() - mLastClickTimeData < 500) {
                        return;
                    }
                    mLastClickTimeData = SystemClock.elapsedRealtime();
                    selectedIndex = position;

                    // A mutable ARGB_8888 copy, so processFilter can write into it while the
                    // original stays untouched for the next tap.
                    filteredImage = originalBitmapData.copy(Bitmap.Config.ARGB_8888, true);

                    // The result replaces the bottom image only; the preview thumbnails themselves
                    // are left unchanged.
                    imgview_bottom.setImageBitmap(thumbnailItem.filter.processFilter(filteredImage));

                    notifyDataSetChanged();


                }
            });

        }

        @Override
        public int getItemCount() {
            return thumbnailItemList.size();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.butn_done:
                // Done taps within 1000 ms of any recorded tap, filter taps included, are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTimeData < 1000) {
                    return;
                }
                mLastClickTimeData = SystemClock.elapsedRealtime();

                FileUtilData.delfolder();

                saveImageData();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Cache and folder cleanup run around the superclass call, whether the screen closes by
        // saving or by going back.
        FileUtilData.delCache(FiltersImgActivity.this);
        super.onDestroy();
        FileUtilData.delfolder();
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to HomeDataActivity and closes this screen, instead of returning to
        // the previous activity.
        startActivity(new Intent(this, HomeDataActivity.class));
        finish();
    }
}
