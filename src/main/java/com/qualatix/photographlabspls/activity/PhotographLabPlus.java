/*
 * Shows a hosted web page in a WebView with JavaScript on and the Adjust web bridge registered,
 * passing the device's Android ID as the page's query string. Links using the app's own scheme are
 * opened as an intent within this package, and the screen then closes. Other links stay in the
 * WebView.
 */
package com.qualatix.photographlabspls.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.webbridge.AdjustBridge;
import com.qualatix.photographlabspls.R;

public class PhotographLabPlus extends AppCompatActivity {

    WebView plusPhotographLab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photograph_lab_plus);

        plusPhotographLab = findViewById(R.id.plusPhotographLab);

        plusPhotographLab.getSettings().setJavaScriptEnabled(true);
        plusPhotographLab.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Returning true marks page console messages as handled, so the WebView does not
                // log them itself.
                return true;
            }
        });
        plusPhotographLab.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // The scheme comparison ignores case, so an upper-case form of the app scheme
                // still matches.
                if (getResources().getString(R.string.app_scheme).equalsIgnoreCase(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // Limiting the intent to this package means only this app's own activities can
                    // receive the link.
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                    finish();
                    return true;
                }
                // Returning false lets the WebView load any other URL itself.
                return false;
            }
        });
        // Registered on the WebView before the page load starts.
        AdjustBridge.registerAndGetInstance(this.getApplication(), plusPhotographLab);
        try {
            plusPhotographLab.loadUrl("https://app-pages.example/com.qualatix.photographlabspls.html?" + getDeviceIdFromDevice(PhotographLabPlus.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getDeviceIdFromDevice(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes an empty string, which leaves the query string after "?" empty.
        return (deviceId == null) ? "" : deviceId;
    }
}
