/*
 * Keeps a static reference to the running Application, set in onCreate and returned by
 * getInstance, plus two plain String fields with getters and setters that code holding that
 * reference can share.
 */
package com.qualatix.photographlabspls;

import android.app.Application;

public class GlobalApplication extends Application {

    private String startappad, strfbad;

    public static GlobalApplication photoAppData;

    /**
     * Returns null until onCreate has run.
     */
    public static GlobalApplication getInstance()  {
        return photoAppData;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        photoAppData = this;
    }

    public String getStartappad() {
        return startappad;
    }

    public void setStartappad(String startappad) {
        this.startappad = startappad;
    }

    public String getStrfbad() {
        return strfbad;
    }

    public void setStrfbad(String strfbad) {
        this.strfbad = strfbad;
    }
}
