/*
 * Deletes the file at a path if one exists, skipping null or empty paths, and logs the path after
 * delete is called, whether or not the delete succeeded.
 */
package app.cache.store;

import java.io.File;

import static app.cache.store.HttpLog.logger;

public class FileUtils2
{
    public static final String TAG = FileUtils2.class.getSimpleName();

    public static void deleteFile(String path)
    {
        if(path == null || path.length() <= 0)
            return;
        File file = new File(path);
        if(file.exists())
        {
            file.delete();
            logger.d(TAG, "delete : " + path);
        }
    }
}
