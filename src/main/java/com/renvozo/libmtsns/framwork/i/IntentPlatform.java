/*
 * Platform that shares by launching another app's activity, addressed by an explicit package name.
 * checkTargetAppState adds a package-manager lookup to the base check. The static helpers build
 * ACTION_SEND intents for an image or video file. dispatchShareIntent starts the intent and
 * reports -1001 once the launch call returns. If launching throws, it falls back to the
 * app-unavailable path.
 */
package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.utils.SdkUtilsKt;
import app.share.ShareResultMessage;

import java.io.File;

public abstract class IntentPlatform extends AbsPlatform {
    public final String mPackageName;

    public IntentPlatform(Activity context, @NonNull String packageName, @StringRes int unInstallMessageRes) {
        super(context,unInstallMessageRes);
        this.mPackageName = packageName;
    }

    @Override
    public boolean checkTargetAppState(Context context) {
        if (!super.checkTargetAppState(context)) {
            return false;
        }
        // the target app counts as installed when the package manager knows its package
        PackageInfo info = null;
        // Any throwable, not only an unknown package, is swallowed and leaves info null, so the
        // app is reported as not installed.
        try {
            info = context.getPackageManager().getPackageInfo(mPackageName, 0);
        } catch (Throwable ignore) {}
        return info != null;
    }

    public static Intent buildImageIntent(Context context, String packageName,String imageFilePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(packageName);
        // The intent and the file are handed to SdkUtilsKt.getShareUri to attach the file; its
        // return value is not used here.
        SdkUtilsKt.getShareUri(context,intent,new File(imageFilePath));
        return intent;
    }

    public static Intent buildVideoIntent(Context context,String packageName,String videoPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(packageName);
        SdkUtilsKt.getShareUri(context,intent,new File(videoPath));
        return intent;
    }

    public void dispatchShareIntent(Intent intent,@NonNull AbsShareParams params) {
        Context context = getContext();
        try {
            context.startActivity(intent);
            // -1001 is reported as soon as startActivity returns, that is, when the other app was
            // launched, not when its share finished.
            callbackStatusOnUI(params.getAction(), new ShareResultMessage(-1001, ""),params.lPlatformActionListener);
        } catch (Exception e) {
            e.printStackTrace();
            // A launch failure takes the same route as a missing app, so the user gets the toast
            // or the listener gets -1006.
            dispatchCheckInstallFailed(context,params);
        }
    }
}
