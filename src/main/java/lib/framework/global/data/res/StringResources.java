package lib.framework.global.data.res;

import app.base2.BaseApplication;

/** Strings of the app's resources, read through the application context. */
public final class StringResources {

    private StringResources() {
    }

    public static String getString(int stringRes) {
        return BaseApplication.sApplication.getString(stringRes);
    }
}
