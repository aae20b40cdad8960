/*
 * Holds what a share chooser needs for one target app: its icon, display name, package name and
 * the Intent to launch. Values come from the four-argument constructor or the setters, and the
 * class only stores and returns them.
 */
package com.quaveza.voicechangepro.freesoundeffects.object;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppShareInfo {
    /**
     * Until set, the icon and the Intent are null, while both name fields start as empty strings.
     */
    private Drawable iconApp = null;
    private String appName = "";
    private String packageName = "";
    private Intent share = null;

    public AppShareInfo() {
    }

    public AppShareInfo(Drawable iconApp, String appName, String packageName, Intent share) {
        this.iconApp = iconApp;
        this.appName = appName;
        this.packageName = packageName;
        this.share = share;
    }

    public Drawable getIconApp() {
        return iconApp;
    }

    public void setIconApp(Drawable iconApp) {
        this.iconApp = iconApp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Intent getShare() {
        return share;
    }

    public void setShare(Intent share) {
        this.share = share;
    }
}
