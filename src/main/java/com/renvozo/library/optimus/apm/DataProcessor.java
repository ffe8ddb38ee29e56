/*
 * Deprecated stub kept for its signature: process ignores all arguments and always returns null,
 * so no caller may rely on its output.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

import org.json.JSONObject;

@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DataProcessor {

    /**
     * 已废弃，始终返回 null
     */
    public static byte[] process(ApmContext apmContext, String body,
                                 byte[] bodyBytes, ArrayList<JSONObject> fileList) {
        return null;
    }
}
