/*
 * Crop screen. It loads the image named by the "image_uri" extra into a CropImageView, and its
 * buttons lock or free the aspect ratio, rotate, or request the crop. The crop arrives
 * asynchronously through onCropImageComplete, or through onActivityResult from CropImage's own
 * activity. Both paths go through handleCropResultData, which writes a JPEG to the cache file
 * "tempBlur". The next screen is chosen from HomeDataActivity.blur_type_data. All buttons share
 * one 1000 ms debounce timestamp.
 */
package com.qualatix.photographlabspls.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qualatix.photographlabspls.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImgDataActivity extends AppCompatActivity implements View.OnClickListener, CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {


    private CropImageView cropimgview;
    String str_image_uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);

        str_image_uri = getIntent().getStringExtra("image_uri");

        cropimgview = findViewById(R.id.cropimageview);
        cropimgview.setCropShape(CropImageView.CropShape.RECTANGLE);

        // First tries a synchronous decode through MediaStore. If that throws or yields null,
        // loading falls back to the view's asynchronous URI loader.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(str_image_uri));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null)
            cropimgview.setImageBitmap(bitmap);
        else
            cropimgview.setImageUriAsync(Uri.parse(str_image_uri));

        cropimgview.setOnSetImageUriCompleteListener(this);
        cropimgview.setOnCropImageCompleteListener(this);

        findViewById(R.id.butn_free).setOnClickListener(this);
        findViewById(R.id.butn_square).setOnClickListener(this);
        findViewById(R.id.butn_rotate).setOnClickListener(this);
        findViewById(R.id.butn_done).setOnClickListener(this);



    }

    /**
     * Does nothing when the crop reports an error. The JPEG (quality 75) goes to a plain file
     * named tempBlur, overwriting any earlier one. A FileNotFoundException is only printed, and
     * navigation still happens. An IOException from close propagates to the caller, which prints
     * it.
     */
    private void handleCropResultData(CropImageView.CropResult result) throws IOException {

        if (result.getError() == null) {
            FileOutputStream fos = null;
            try {
                Bitmap bit = result.getBitmap();
                File myDir = new File(getCacheDir(), "tempBlur");

                fos = new FileOutputStream(myDir);
                bit.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.close();
            } catch (
                    FileNotFoundException e) {
                e.printStackTrace();
            }
            // Only values 1 and 4 lead anywhere: 1 opens the blur editor and 4 opens
            // FocusOnActivity. Any other value leaves this screen open.
            if (HomeDataActivity.blur_type_data == 1) {
                Intent intent = new Intent(CropImgDataActivity.this, BlurImgActivity.class);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                finish();
            } else if (HomeDataActivity.blur_type_data == 4) {
                Intent intent = new Intent(CropImgDataActivity.this, FocusOnActivity.class);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * A tap within 1000 ms of the last accepted tap on any of the four buttons is ignored.
     */
    private long mLastClickTimeD = 0;
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.butn_done:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                // Asynchronous; the result is delivered to onCropImageComplete.
                cropimgview.getCroppedImageAsync();
                break;

            case R.id.butn_square:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                // Locks the crop window's aspect ratio; the free button unlocks it again.
                cropimgview.setCropShape(CropImageView.CropShape.RECTANGLE);
                cropimgview.setFixedAspectRatio(true);
                break;

            case R.id.butn_free:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                cropimgview.setCropShape(CropImageView.CropShape.RECTANGLE);
                cropimgview.setFixedAspectRatio(false);
                break;

            case R.id.butn_rotate:
                if (SystemClock.elapsedRealtime() - mLastClickTimeD < 1000){
                    return;
                }
                mLastClickTimeD = SystemClock.elapsedRealtime();
                // Each accepted tap rotates the image a further 90 degrees.
                cropimgview.rotateImage(90);
                break;
        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {

    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        try {
            handleCropResultData(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from CropImage's activity are handled the same way as crops made in this view.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            try {
                handleCropResultData(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Back skips any confirmation: it opens HomeDataActivity and finishes this screen.
     */
    public void onBackPressed() {
        startActivity(new Intent(CropImgDataActivity.this, HomeDataActivity.class));
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
