/*
 * Turns a marked download request into a resumed one. A request matches when its URL equals the
 * url of a task registered in taskUrlMap. If it also carries an RFBP header and no Range header,
 * the stored download record for that URL is checked against the length of the partial file on
 * disk. When they agree, the RFBP header is swapped for a Range header that starts at the bytes
 * already written. Every path that matches a task removes it from the map before proceeding, and a
 * record and file that disagree are both deleted. The map is guarded by this object's monitor, and
 * database access by DownloadDbHelper.DB_LOCK.
 */
package app.cache.store.interceptor;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cache.store.DownloadDbHelper;
import app.cache.store.FileUtils2;
import app.http.HttpRequest;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import static app.cache.store.HttpLog.getThreadTag;
import static app.cache.store.HttpLog.logger;

public class BreakpointResumeInterceptor implements Interceptor
{
    public static final String TAG = BreakpointResumeInterceptor.class.getSimpleName();
    /**
     * Maps each registered task to the path of its partial save file. Tasks are matched by their
     * url field in insertion order, so the earliest-registered task with a given URL wins.
     */
    public LinkedHashMap<HttpRequest, String> taskUrlMap = new LinkedHashMap<>();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request request = chain.request();
        HttpRequest httpRequest2 = null;

        // The lock covers only the scan and is released before any network call.
        synchronized(BreakpointResumeInterceptor.this)
        {
            for(Map.Entry<HttpRequest, String> next : taskUrlMap.entrySet())
            {
                HttpRequest task2 = next.getKey();
                // The whole URL string is compared exactly, query included.
                if(request.url().toString().equals(task2.url))
                {
                    httpRequest2 = task2;
                    break;
                }
            }
        }

        // Requests with no registered task pass through untouched and leave the map as it is.
        if(httpRequest2 == null)
        {
            StringBuilder builder = new StringBuilder();
            builder.append(getThreadTag());
            builder.append("Chain no task in map: ");
            builder.append(request.url());
            logger.d(TAG, builder.toString());
            return chain.proceed(request);
        }

        // A matched request without the RFBP marker drops its task, since no resume was asked for.
        if(TextUtils.isEmpty(request.header("RFBP")))
        {
            StringBuilder builder = new StringBuilder();
            builder.append(getThreadTag());
            builder.append("Chain arrive a NO-RFBP request : ");
            builder.append(request.url());
            logger.d(TAG, builder.toString());
            removeTask(httpRequest2);
            return chain.proceed(request);
        }

        // A Range header set by the caller is kept as it is, and the task is dropped.
        if(!TextUtils.isEmpty(request.header("Range")))
        {
            StringBuilder builder = new StringBuilder();
            builder.append(getThreadTag());
            builder.append("Chain arrive a RFBP request but Range has value :");
            builder.append(request.url());
            builder.append("  Range:");
            builder.append(request.header("Range"));
            logger.d(TAG, builder.toString());
            removeTask(httpRequest2);
            return chain.proceed(request);
        }

        // 1; Compute the range
        String saveFilePath;
        synchronized(BreakpointResumeInterceptor.this)
        {
            saveFilePath = taskUrlMap.get(httpRequest2);
        }
        // The path can be null if another thread removed the task after the scan; the helper then
        // returns an empty string.
        String range = tryModifyRequestRangeHeader(httpRequest2, saveFilePath);

        // 2; Modify the okhttp request
        if(TextUtils.isEmpty(range))
        {
            // An empty range means no resume is possible; any stale file and record were already
            // deleted inside tryModifyRequestRangeHeader.
            StringBuilder builder = new StringBuilder();
            builder.append(getThreadTag());
            builder.append("Chain arrive a RFBP request but Range modify nothing :");
            builder.append(request.url());
            logger.d(TAG, builder.toString());
            removeTask(httpRequest2);
            return chain.proceed(request);
        }

        Request.Builder requestBuilder = request.newBuilder();
        // With 400 bytes written, this adds "Range: bytes=400-", which asks for everything from
        // byte 400 on. It also strips the RFBP marker so that header is not sent.
        requestBuilder.removeHeader("RFBP");
        requestBuilder.addHeader("Range", range);

        removeTask(httpRequest2);

        StringBuilder builder = new StringBuilder();
        builder.append(getThreadTag());
        builder.append("Chain a RFBP request success : ");
        builder.append(request.url());
        logger.d(TAG, builder.toString());

        return chain.proceed(requestBuilder.build());
    }

    /**
     * A synchronized method locks this instance, the same monitor used by the blocks in intercept,
     * so removals and scans do not overlap.
     */
    public final synchronized void removeTask(HttpRequest request2)
    {
        taskUrlMap.remove(request2);
    }

    /**
     * Returns "bytes=<write>-" only when exactly one record exists for the URL, with 0 < write <
     * filesize, and the save path is a regular file whose length equals write. Otherwise it
     * returns an empty string. A record that was read but fails these checks is deleted along with
     * the file; when no record is read, only the file is deleted.
     */
    private String tryModifyRequestRangeHeader(HttpRequest request2, String saveFilePath)
    {
        if(request2 != null && !TextUtils.isEmpty(request2.url) && !TextUtils.isEmpty(saveFilePath))
        {
            DownloadDbHelper helper = new DownloadDbHelper(null);
            JSONObject info = null;
            // Read the stored download record of this url
            synchronized(DownloadDbHelper.DB_LOCK)
            {
                if(helper.openDatabase())
                {
                    Cursor cursor = null;
                    try
                    {
                        cursor = helper.database.rawQuery(" Select * From filedownloader Where url=?",
                                new String[]{request2.url});
                        // Exactly one row is required; zero rows or duplicate rows leave info null
                        // and count as no record.
                        if(cursor != null && cursor.getCount() == 1)
                        {
                            cursor.moveToFirst();
                            info = new JSONObject();
                            info.put("url", cursor.getString(cursor.getColumnIndex("url")));
                            info.put("filesize", cursor.getLong(cursor.getColumnIndex("filesize")));
                            info.put("write", cursor.getLong(cursor.getColumnIndex("write")));
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if(cursor != null && !cursor.isClosed())
                        {
                            try
                            {
                                cursor.close();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Closing happens in finally, so the database is closed even when the
                        // query or JSON building throws.
                        helper.closeDatabase();
                    }
                }
            }

            if(info != null && info.has("filesize") && info.has("write"))
            {
                long fileSize = info.optLong("filesize", 0);
                long write = info.optLong("write", 0);

                logger.d(TAG, getThreadTag() + "tryModifyRequestRangeHeader query in record [FileSize/Write]["
                        + fileSize + "/" + write + "]");

                // Example: filesize 1000 and write 400 passes, but write 1000 (complete) or
                // filesize 0 (unknown) skips straight to deletion.
                if(!(fileSize <= write || fileSize <= 0))
                {
                    long saveFileSize;
                    File saveFile;
                    // A missing path or a directory yields -1, which fails the comparison below
                    // for any non-negative write.
                    if(!TextUtils.isEmpty(saveFilePath) && new File(saveFilePath).exists()
                            && (saveFile = new File(saveFilePath)).isFile())
                    {
                        logger.d(FileUtils2.TAG, "length : " + saveFilePath + "/" + saveFile.length());
                        saveFileSize = saveFile.length();
                    }
                    else
                    {
                        logger.d(FileUtils2.TAG, "length : " + saveFilePath + "/ -1");
                        saveFileSize = -1;
                    }
                    // The file length must equal write exactly; with write 400, a 400-byte file
                    // resumes, while a 350- or 500-byte file leads to deletion.
                    if(saveFileSize == write)
                    {
                        String range = new StringBuilder()
                                .append("bytes=").append(String.valueOf(write)).append("-")
                                .toString();
                        logger.d(TAG, getThreadTag() + "tryModifyRequestRangeHeader url : " + request2.url
                                + " the header is : " + range);
                        return range;
                    }
                }

                // When the range value is not suitable to use, delete the cache file and the record
                synchronized(DownloadDbHelper.DB_LOCK)
                {
                    if(helper.openDatabase())
                    {
                        try
                        {
                            String[] whereArgs = {String.valueOf(request2.url)};
                            // The delete is by url, so every row for this URL is removed, not only
                            // the one that was read.
                            helper.database.delete("filedownloader", "url=?", whereArgs);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            helper.closeDatabase();
                        }
                    }
                }
                // The file is deleted even when the database delete threw, because that exception
                // is caught above.
                FileUtils2.deleteFile(saveFilePath);
                logger.w(TAG, getThreadTag() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + request2.url);
            }
            else
            {
                // With no usable record the partial file cannot be resumed, so it is deleted and
                // the request proceeds without a Range header.
                FileUtils2.deleteFile(saveFilePath);
                logger.d(TAG, getThreadTag() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
            }
        }
        else
        {
            // A null task, an empty url or an empty save path deletes nothing.
            logger.d(TAG, getThreadTag() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
        }

        // intercept treats this empty string, via TextUtils.isEmpty, as the signal not to resume.
        return "";
    }
}
