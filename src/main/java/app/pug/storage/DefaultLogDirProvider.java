/*
 * Puts logs in a pug_log folder next to the app's files directory, that is, under the parent of
 * getFilesDir. Both methods build the same path and ignore their string argument.
 */
package app.pug.storage;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DefaultLogDirProvider implements LogDirProvider{
    @Override
    public String getLogDirectory(Application application, String str) {
        Intrinsics.checkNotNullParameter(application,"application");
        File filesDir = application.getFilesDir();
        // Example: a files directory of /data/data/pkg/files gives /data/data/pkg/pug_log. A null
        // files directory gives the text null/pug_log.
        return new StringBuilder().append(filesDir !=null ? filesDir.getParent():null).append(File.separator).append("pug_log").toString();
    }

    @Override
    public String getPugLogDirectory(Application application, String str) {
        Intrinsics.checkNotNullParameter(application,"application");
        File filesDir = application.getFilesDir();
        return new StringBuilder().append(filesDir !=null ? filesDir.getParent():null).append(File.separator).append("pug_log").toString();

    }
}
