/*
 * Names the current process once, at class load, as major, or as sub_ plus the text after the last
 * colon of its full name.
 */
package com.milera.androidxx.util;

import android.text.TextUtils;

import com.milera.androidxx.Axx;

public class ProcessUtil {

    private static final String TAG = "ProcessUtil";

    private static final String PROCESS_NAME_MAJOR = "major";

    private static String mSimpleProcessName;

    public static String getSimpleProcessName() {
        return mSimpleProcessName;
    }

    public static boolean isMajorProcess() {
        return PROCESS_NAME_MAJOR.equals(getSimpleProcessName());
    }

    static {
        // For example, pkg:push gives sub_push and pkg gives major. A colon at the very start or
        // end throws, which surfaces as ExceptionInInitializerError on the class's first use.
        String processName = Axx.getProcessName();
        String processNameSuffix = null;

        int index = processName.lastIndexOf(':');
        if (index >= 0) {
            if (index == 0 || index == processName.length() - 1) {
                throw new IllegalArgumentException("invalid process name " + processName);
            }
            processNameSuffix = processName.substring(index + 1);
        }

        if (TextUtils.isEmpty(processNameSuffix)) {
            mSimpleProcessName = PROCESS_NAME_MAJOR;
        } else {
            mSimpleProcessName = "sub_" + processNameSuffix;
        }

    }

}
