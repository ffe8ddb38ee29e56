/*
 * Supplies fixed build values to the Axx build-config adapter. The app name is the only value not
 * written as a constant: it is read once from resources in the constructor, so the constructor
 * needs a Context that can reach resources.
 */
package com.milera.community.app;

import android.content.Context;

import com.milera.androidxx.Axx;
import com.milera.community.R;

public class BuildConfigAdapterImpl implements Axx.BuildConfigAdapter {

    private final Context context;
    private final String strAppName;

    public BuildConfigAdapterImpl(Context context){
        this.context = context;
        this.strAppName = this.context.getResources().getString(R.string.app_name);
    }

    @Override
    public String getPackageName() {
        return "com.milera.community";
    }

    @Override
    public int getVersionCode() {
        // This value is compared against the server's version code when the app checks for an
        // upgrade.
        return 157;
    }

    @Override
    public String getVersionName() {
        return "1.2.32";
    }

    @Override
    public String getChannel() {
        return "qq";
    }

    @Override
    public int getLogLevel() {
        return 2;
    }

    @Override
    public String getLogTag() {
        return "com.milera.community";
    }

    @Override
    public String getAppName() {
        return strAppName;
    }
}
