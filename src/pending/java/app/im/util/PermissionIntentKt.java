package app.im.util;

import android.content.Intent;
import android.os.Bundle;

import app.pug.config.Logger2;
import d.l.b.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionIntentKt {

    /**
     * An empty array leaves the intent untouched. Otherwise a "permissionList" string list extra
     * is merged into the existing extras, and "isGetPermission" is set to true.
     */
    public static final void addOppoPermissionHighlight(Intent intent, String[] permission) {
        Intrinsics.f(intent, "<this>");
        Intrinsics.f(permission, "permission");
        if (permission.length == 0) {
            return;
        }
        String permissionStr = Arrays.toString(permission);
        Intrinsics.e(permissionStr, "toString(this)");
        String str = Intrinsics.m("addOppoSystemPermissionHighlight: permission = ", permissionStr);
            Logger2.debug("PermissionUtils", str);
        // region OPPO 高亮权限
        Bundle bundle = new Bundle();
        ArrayList permissions = new ArrayList();
        d.g.l_2.b(permissions, permission);
        bundle.putStringArrayList("permissionList", permissions);
        intent.putExtras(bundle);
        intent.putExtra("isGetPermission", true);
        // endregion
    }

}
