package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

/**
 * Stand-in for the Adjust attribution web bridge (com.adjust.sdk:adjust-android-webbridge), which
 * the registry does not serve. It is an ad service, so nothing is rebuilt: registering does
 * nothing and sends nothing anywhere.
 */
public class AdjustBridge {

    public static void registerAndGetInstance(Application application, WebView webView) {
    }
}
