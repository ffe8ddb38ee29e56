/*
 * Opens the camera for a page. Once the parameters arrive, the handler is stored. If the request
 * manager can open the data, the request is left to it. Otherwise the camera starts at once when
 * CAMERA is granted, or after a permission dialog. openCamera keeps the requested size and a new
 * photo path in static fields, so they outlive this script instance, and starts the capture with
 * request code 680.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.market.ExternalStorage;
import app.webview.base.OpenCameraPermissionCallback;
import app.webview.base.ScriptBase;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.WebFileUtils;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MTCommandOpenCameraScript extends ScriptBase {

    public static String photoPath;

    public static int captureWidth, captureHeight;

    /**
     * Overwritten from getHandler on every request, before the web view and activity checks run.
     */
    public static String currentUrl = "0";

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                final CommonWebView webView = getWebView();
                final Activity activity = getActivity();
                currentUrl = getHandler();
                if (webView == null) {
                    return;
                }
                if (!(activity instanceof FragmentActivity)) {
                    return;
                }

                // When canOpenUrl accepts the JSON of model.data, the camera is not opened here.
                if (requestManager != null && requestManager.canOpenUrl(activity, toJson(model.data))) {
                    return;
                }

                int permissionCode = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                if (permissionCode == PackageManager.PERMISSION_GRANTED) {
                    openCamera(MTCommandOpenCameraScript.this, activity, model);
                } else {
                    List<WebViewPermissionBean> permissionList = new ArrayList<>();
                    WebViewPermissionBean weChatCameraPermission = new WebViewPermissionBean(
                            Manifest.permission.CAMERA,
                            activity.getString(R.string.web_view_camera_permission_title),
                            activity.getString(R.string.web_view_camera_permission_desc, WebViewUtils.getAppName(activity)));
                    permissionList.add(weChatCameraPermission);

                    // The dialog's callback receives this script, the activity and the model.
                    webView.getMTCommandScriptListener().showPermissionDialog((FragmentActivity) activity, permissionList, new OpenCameraPermissionCallback(MTCommandOpenCameraScript.this, activity, model));
                }
            }
        });
        return true;
    }

    /**
     * The size is stored first, so it is kept even when storage is unavailable and the camera
     * never starts.
     */
    public static void openCamera(MTCommandOpenCameraScript script, Activity activity, Model model) {
        captureHeight = model.height;
        captureWidth = model.width;

        //检查SD卡是否可以读取写入
        if (ExternalStorage.isMounted()) {
            try {
                // A fresh image path is created per call, and the camera writes its output to a
                // URI for that file.
                photoPath = WebFileUtils.createImagePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri mCameraOutputUri = WebFileUtils.getFileUri(script.getWebView(), new File(photoPath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraOutputUri);
                // The grant flags let the camera app write to the output URI.
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 680 tells this capture's result apart in the activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 680);
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        } else {
            // When external storage is not mounted, only a warning is logged and no camera starts.
            WebViewUtils.logWarning("MTScript", "无法读写存储卡, 不能启动相机");
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }


    public static class Model implements UnProguard {
        /**
         * data : 这次额外的内容
         */
        public HashMap data;

        /**
         * height : 输出照片的高
         */
        public int height;

        /**
         * width : 输出照片的宽
         */
        public int width;
    }
}
