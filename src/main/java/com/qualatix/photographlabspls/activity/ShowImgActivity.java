/*
 * Shows the saved image and shares it. The image path from the "image_uri" extra is loaded into an
 * ImageView sized to the screen width. The same path, wrapped as a File, is turned into a content
 * Uri through this app's FileProvider for each share. Each app button targets one package and
 * falls back to a toast when that package is missing. The more button opens an unrestricted
 * chooser. Both the up arrow and back return to HomeDataActivity.
 */
package com.qualatix.photographlabspls.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.qualatix.photographlabspls.R;

import java.io.File;
import java.util.Objects;

public class ShowImgActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_show_data;
    float fDensity;
    int D_widthD,D_heightD;
    DisplayMetrics displayMetrics;
    String str_image_uri;
    /**
     * Built from the same extra string, so that string must be a plain file path.
     * FileProvider.getUriForFile throws if the file is outside the provider's configured paths.
     */
    private File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation icon is tinted white so it shows against the toolbar.
        Drawable drawable = mToolBar.getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        str_image_uri = getIntent().getStringExtra("image_uri");
        savedFile = new File(str_image_uri);
        img_show_data = findViewById(R.id.imgv_show);
        displayMetrics = getResources().getDisplayMetrics();
        fDensity = getResources().getDisplayMetrics().density;
        D_widthD = displayMetrics.widthPixels;
        D_heightD = (int) ((displayMetrics.heightPixels)-(150*fDensity));
        // Full screen width with wrap-content height, centered in the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(D_widthD,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        img_show_data.setLayoutParams(layoutParams);

        img_show_data.setImageURI(Uri.parse(str_image_uri));

        findViewById(R.id.img_whatsapp_share).setOnClickListener(this);
        findViewById(R.id.imgv_facebook_share).setOnClickListener(this);
        findViewById(R.id.imgv_instagram_share).setOnClickListener(this);
        findViewById(R.id.img_messanger_share).setOnClickListener(this);
        findViewById(R.id.imgv_twitter_share).setOnClickListener(this);
        findViewById(R.id.img_share_more).setOnClickListener(this);
    }

    public void shareImgSocialApp(String packageName,String appName)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.txt_share));
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShowImgActivity.this,"com.qualatix.photographlabspls.provider", savedFile));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        if (isPackageInstalled(packageName, ShowImgActivity.this)) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
        else {
            Toast.makeText(getApplicationContext(),"Please Install "+appName,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns true when PackageManager finds the package; a NameNotFoundException means it is not
     * installed.
     */
    private boolean isPackageInstalled(String packageName,Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_whatsapp_share:
                shareImgSocialApp("com.whatsapp","Whatsapp");
                break;
            case R.id.imgv_facebook_share:
                shareImgSocialApp("com.facebook.katana","Facebook");
                break;
            case R.id.imgv_instagram_share:
                shareImgSocialApp("com.instagram.android","Instagram");
                break;
            case R.id.img_messanger_share:
                shareImgSocialApp("com.facebook.orca","Facebook Messanger");
                break;
            case R.id.imgv_twitter_share:
                shareImgSocialApp("com.twitter.android","Twitter");
                break;
            case R.id.img_share_more:
                // Same content as shareImgSocialApp but with no package set, so the chooser lists
                // every app that accepts the share.
                Intent shareIntentD = new Intent(Intent.ACTION_SEND);
                shareIntentD.setType("text/plain");
                shareIntentD.putExtra(Intent.EXTRA_TEXT,getString(R.string.txt_share));
                shareIntentD.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShowImgActivity.this,"com.qualatix.photographlabspls.provider", savedFile));
                shareIntentD.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntentD.setType("image/*");
                startActivity(Intent.createChooser(shareIntentD, "Share Image"));
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes to the home screen instead of the previous screen.
            startActivity(new Intent(ShowImgActivity.this, HomeDataActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back also goes to the home screen and closes this one, without the default back
        // handling.
        startActivity(new Intent(ShowImgActivity.this, HomeDataActivity.class));
        finish();
    }
}
