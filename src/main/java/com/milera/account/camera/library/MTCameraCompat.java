/*
 * Builds a settings-guide address from a fixed base, the host, the program's type and short key,
 * plus its version code when nonzero; null values are appended as the text null.
 */
package com.milera.account.camera.library;

import androidx.annotation.Keep;

@Keep
public class MTCameraCompat {
    public static String getPermissionGuideUrl(String host, MTCamera.SecurityProgram sp) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.vendor.example/");
        sb.append(host);
        sb.append("/setting/");
        sb.append(sp.getType());
        sb.append("/");
        sb.append(sp.getShortPackageName());
        if (sp.getVersionCode() != 0) {
            sb.append("#");
            sb.append(sp.getVersionCode());
        }
        return sb.toString();
    }
}
