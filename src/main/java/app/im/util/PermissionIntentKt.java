/*
 * Copies permission names into an Intent's extras as a string list under permissionList, together
 * with a true isGetPermission flag, after logging them.
 */
package app.im.util;

import android.content.Intent;
import android.os.Bundle;

import app.pug.config.Logger2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionIntentKt {

    public static final void addOppoPermissionHighlight(Intent intent, String[] permission) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        Intrinsics.checkNotNullParameter(permission, "permission");
        // An empty array leaves the intent untouched and logs nothing.
        if (permission.length == 0) {
            return;
        }
        String permissionStr = Arrays.toString(permission);
        Intrinsics.checkNotNullExpressionValue(permissionStr, "toString(this)");
            Logger2.debug("PermissionUtils", Intrinsics.stringPlus("addOppoSystemPermissionHighlight: permission = ", permissionStr));
        // region OPPO 高亮权限
        Bundle bundle = new Bundle();
        // The Bundle call takes a list, so the array is copied in order into an ArrayList.
        ArrayList permissions = new ArrayList();
        kotlin.collections.CollectionsKt.addAll(permissions, permission);
        bundle.putStringArrayList("permissionList", permissions);
        // putExtras merges into any extras the intent already holds, replacing an earlier
        // permissionList.
        intent.putExtras(bundle);
        intent.putExtra("isGetPermission", true);
        // endregion
    }

}
