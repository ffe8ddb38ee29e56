/*
 * Supplies log directory paths; PugConfig always passes null as the second argument.
 */
package app.pug.storage;

import android.app.Application;

public interface LogDirProvider {

    String getLogDirectory(Application application,String s);

    String getPugLogDirectory(Application application,String s);

}
