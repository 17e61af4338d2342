package com.qualatix.photographlabspls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qualatix.photographlabspls.R;

/**
 * Home screen. Each button records its editor in blur_type_data (1 blur, 2 shape, 3 template,
 * 4 focus) and opens the image picker; the picked image goes on as the "image_uri" extra.
 */
public class HomeDataActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PICK_IMAGE_REQUEST_CODE = 1;

    /**
     * Read by CropImgDataActivity to choose the editor after the crop.
     */
    public static int blur_type_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_data);

        findViewById(R.id.butn_blur).setOnClickListener(this);
        findViewById(R.id.butn_shape).setOnClickListener(this);
        findViewById(R.id.butn_template).setOnClickListener(this);
        findViewById(R.id.butn_focus).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butn_blur:
                blur_type_data = 1;
                break;
            case R.id.butn_shape:
                blur_type_data = 2;
                break;
            case R.id.butn_template:
                blur_type_data = 3;
                break;
            case R.id.butn_focus:
                blur_type_data = 4;
                break;
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the home screen as it was.
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Class<?> next;
        if (blur_type_data == 2) {
            next = ShapeBlurImgActivity.class;
        } else if (blur_type_data == 3) {
            next = TemplateActivity.class;
        } else {
            next = CropImgDataActivity.class;
        }
        Intent intent = new Intent(HomeDataActivity.this, next);
        intent.putExtra("image_uri", data.getData().toString());
        startActivity(intent);
    }
}
