/*
 * Application subclass exposing a static sApplication field, which stays null until something
 * assigns it.
 */
package app.base2;

import android.app.Application;

public class BaseApplication extends Application {
    public static Application sApplication;
}
