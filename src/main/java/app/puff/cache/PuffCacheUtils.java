/*
 * Helpers for upload caching and resumable block uploads. computeMd5 hashes the full content of a
 * bean's uri or file. buildCacheKey instead hashes a cheap fingerprint (uri path plus size, or
 * file path plus modification time plus length), unless the old full-MD5 mode is chosen.
 * readUriBytes loads uri content into memory under a size cap, and other helpers format errors and
 * upload statistics. The four Block-table methods each lock CommonUtils.class, open the database
 * from PuffDatabase and close it in finally, so every call stands alone. Uri content is always
 * reached through the ContentResolver of CommonUtils.applicationContext.
 */
package app.puff.cache;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import app.pay.CommonUtils;
import puff.upload.PuffCall;
import puff.log.PuffLog;
import c.v.n.l.a.checksum.FileDigest;

/**
 * Cache Utils
 *
 */
public class PuffCacheUtils {
    public static Gson cacheLock = new Gson();

    /**
     * Reads the whole content, so it must run off the main thread. It returns the hex MD5 of the
     * bytes, or null when the uri resource is invalid, when reading throws, when the path is
     * empty, or when the file does not exist. Elapsed time is logged for both the uri and the path
     * case.
     */
    @WorkerThread
    public static String computeMd5(PuffBean puffBean) {
        String md5 = null;
        long start;
        long end;
        Uri uri = puffBean.getUri();
        if (uri != null) {
            start = System.currentTimeMillis();
            FileInputStream fis = null;
            if (puffBean.getPuffResource().isResourceValid() && uri != null) {
                MessageDigest digester = null;
                byte[] digest = null;
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    digester = MessageDigest.getInstance("MD5");
                    // The content is streamed in 1 KB chunks, so memory use stays constant
                    // whatever the size of the file.
                    byte[] retval = new byte[1024];
                    int length;
                    parcelFileDescriptor = CommonUtils.applicationContext
                            .getContentResolver().openFileDescriptor(uri,"r");
                    FileDescriptor fileDescriptor = null;
                    if (parcelFileDescriptor != null) {
                        fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        fis = new FileInputStream(fileDescriptor);
                        while ((length = fis.read(retval,0,1024)) != -1) {
                            digester.update(retval,0,length);
                        }
                        fis.close();
                    }
                    digest = digester.digest();
                } catch (Exception e) {
                    PuffLog.debug(e);
                    FileDigest.closeQuietly(fis);
                } finally {
                    // The finally block closes the stream and the descriptor even when reading
                    // fails. Errors while closing are only logged, so they never replace the
                    // result.
                    FileDigest.closeQuietly(fis);
                    if (parcelFileDescriptor != null) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (IOException e) {
                            PuffLog.debug(e);
                        }
                    }
                }
                // After an exception digest is still null, so md5 stays null rather than the hash
                // of a partial read.
                if (digest != null) {
                    md5 =  FileDigest.toHex(digest);
                }
            }
            end = System.currentTimeMillis();
            PuffLog.info(uri + " , [uri]MD5=>" + (end - start) + "ms");
        } else {
            String filePath = puffBean.getFilePath();
            // An empty path returns null at once, with no timing log.
            if (TextUtils.isEmpty(filePath)) {
                return md5;
            }
            start = System.currentTimeMillis();
            File file = new File(filePath);
            if (file.exists()) {
                md5 =  FileDigest.md5(file);
            }
            end = System.currentTimeMillis();
            PuffLog.info(filePath + " , [file]MD5=>" + (end - start) + "ms");
        }

        return md5;
    }

    /**
     * Builds the cache key as "<mode>_<hash>", where mode comes from mFileDigest.key. The
     * digestMode argument only appears in the log. The result is "" when there is no uri and the
     * path is empty. A null hash is formatted as the text "null".
     */
    public static String buildCacheKey(PuffBean puffBean, String digestMode, FileDigest mFileDigest) {
        String miniHash;
        String md5;
        String cacheKey = "";
        if (puffBean.getUri() != null) {
            // In the uri case the key hashes "path/size" and not the content. Two uris with the
            // same path and size share a key, and content that changes without changing size keeps
            // the old key.
            miniHash = md5Uri(puffBean.getUri(), puffBean);
            PuffLog.debugFormat("================= md5 uri ================ ： [%s]",miniHash);
            cacheKey = String.format("%s_%s", mFileDigest.key, miniHash);
        } else {
            String path = puffBean.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // The new mode hashes file metadata only, which is cheap. The old mode reads the
                // whole file and keeps the first 10 hex characters of its MD5.
                if (PuffConfig.ENABLE_NEW_MD5) {
                    miniHash = duplicationFile(file);
                    PuffLog.debugFormat("================= md5 new ================ ： [%s]",miniHash);
                } else {
                    md5 = FileDigest.md5(file);
                    // A null or empty md5 is kept as it is, since substring on it would throw or
                    // fail.
                    miniHash = !TextUtils.isEmpty(md5) ? md5.substring(0, 10) : md5;
                    PuffLog.debugFormat("****************** md5 old ****************** ： [%s]",miniHash);
                }
                cacheKey = String.format("%s_%s", mFileDigest.key, miniHash);
                // This log line is written only for the path case; the uri case logs only its
                // hash.
                PuffLog.debugFormat("gen key[%s], file[%s], hashkey[%s]", digestMode, file.getAbsolutePath(), cacheKey);
            }
        }
        return cacheKey;

    }

    /**
     * Gets the size from the descriptor's stat, where Android gives -1 when the descriptor is not
     * a regular file. It returns 0 when the descriptor cannot be opened or the uri is not found.
     */
    public static long getUriSize(Uri uri) {
        ContentResolver cr = CommonUtils.applicationContext.getContentResolver();
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = cr.openFileDescriptor(uri, "r");
            if (descriptor == null) {
                PuffLog.info("Cannot open file descriptor for: " + uri);
                return 0;
            } else {
                // The size is read before finally closes the descriptor.
                return descriptor.getStatSize();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(descriptor != null){
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This line is reached only after a FileNotFoundException.
        return 0;
    }

    /**
     * Returns the hex MD5 of "uri path/size", for example "/doc/7/2048" for path "/doc/7" and size
     * 2048. It returns null when the resource is invalid or hashing throws.
     */
    private static String md5Uri(Uri uri, PuffBean puffBean) {
        String miniHash = null;
        if (puffBean.getPuffResource().isResourceValid() && uri != null) {
            MessageDigest digester = null;
            byte[] digest = null;
            try {
                digester = MessageDigest.getInstance("MD5");
                String key = uri.getPath() + "/" + getUriSize(uri);
                // getBytes uses the platform default charset, UTF-8 on Android, so the same key
                // string always gives the same hash.
                byte[] mess = key.getBytes();
                digester.update(mess, 0, mess.length);
                PuffLog.debugFormat("gen keyStr[%s]", key);
                digest = digester.digest();
                miniHash = FileDigest.toHex(digest);
                PuffLog.debugFormat("gen digestStr[%s]", miniHash);
            } catch (Exception e) {
                PuffLog.debug(e);
            }
        }

        return miniHash;
    }

    /**
     * Returns the hex MD5 of "absolutePath/lastModified/length", for example
     * "/data/a.jpg/1000/5120". It returns null for a missing path or a directory. Touching the
     * file changes lastModified and so changes the key even when the content does not change.
     */
    private static String duplicationFile(File file) {
        String miniHash = null;
        if (file.isFile()) {
            MessageDigest digester = null;
            byte[] digest = null;
            try {
                digester = MessageDigest.getInstance("MD5");
                String key = file.getAbsolutePath() + "/" + file.lastModified() + "/" + file.length();
                byte[] mess = key.getBytes();
                digester.update(mess, 0, mess.length);
                PuffLog.debugFormat("gen keyStr[%s]", key);
                digest = digester.digest();
                miniHash = FileDigest.toHex(digest);
                PuffLog.debugFormat("gen digestStr[%s]", miniHash);
            } catch (Exception e) {
                PuffLog.debug(e);
            }
        }

        return miniHash;
    }

    /**
     * Returns null when there is no uri or when the content is over the cap. It returns an empty
     * array when the resource is invalid.
     */
    public static byte[] readUriBytes(PuffBean puffBean) {
        Uri uri = puffBean.getUri();
        if (uri == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (puffBean.getPuffResource().isResourceValid()) {
            InputStream in = null;
            byte[] buf = new byte[1024];
            int len;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                ContentResolver contentResolver = CommonUtils.applicationContext.getContentResolver();
                parcelFileDescriptor = contentResolver.openFileDescriptor(uri,"r");
                // Size stays 0 when no descriptor is opened, so the cap check passes and the read
                // is still tried.
                long size = 0;
                if (null != parcelFileDescriptor) {
                    size = parcelFileDescriptor.getStatSize();
                }
                // 100 MB limit
                if (size > 104857600L) {
                    parcelFileDescriptor.close();
                    PuffLog.error("uriToByteArray failed: The file size is too large");
                    return null;
                }
                in = contentResolver.openInputStream(uri);
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the bytes
        // collected.
        return bos.toByteArray();
    }

    /**
     * Joins the throwable's message with its full stack trace from Log.getStackTraceString. A null
     * throwable throws inside the try, so the result is null.
     */
    public static  String formatException(Throwable t) {
        // Log format info
        String logMessage = null;
        try {
            logMessage= "logMessage ：" + t.getMessage() + " \n logBody ：" + Log.getStackTraceString(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logMessage; // Log String format
    }

    /**
     * Gives the access url of the call's current response, or null when there is no response or it
     * has no url.
     */
    public static String getResourceUrl(PuffCall call){
        String url = null;
        if(call.getCurrentResponse() != null && call.getCurrentResponse().accessUrl != null){
            url = call.getCurrentResponse().accessUrl;
        }
        return url;
    }

    // ---- upload helpers the uploaders share ----

    /** Error answer for a failure on this device (file or stream unreadable), code -999. */
    public static com.renvozo.puff.Puff.Response2 buildLocalError(String message) {
        return new com.renvozo.puff.Puff.Response2(new com.renvozo.puff.Puff.Error("local", message, -999));
    }

    /** The statistics of one finished upload as JSON, for the upload result log. */
    public static org.json.JSONObject uploadInfoToJson(app.puff.cache.PuffStatics statics) {
        org.json.JSONObject json = new org.json.JSONObject();
        // A null argument gives an empty object rather than null, so callers can always log the
        // result.
        if (statics == null) {
            return json;
        }
        try {
            json.put("module", statics.module);
            json.put("file_type", statics.fileType);
            json.put("file_size", statics.fileSize);
            json.put("file_key", statics.fileKey);
            json.put("mode", statics.mode);
            json.put("result", statics.result);
            json.put("http_code", statics.httpCode);
            json.put("error_message", statics.errorMessage);
            json.put("upload_time", statics.uploadTimeMillis);
            json.put("bytes_written", statics.bytesWritten);
            json.put("retry_count", statics.retryCount);
            json.put("upload_host", statics.uploadHost);
            json.put("is_quic", statics.isQuic);
            // The step details follow the fixed fields. A JSONException stops the filling, and the
            // object comes back with only the fields added before it.
            statics.appendSteps(json);
            statics.appendStepTimes(json);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    // ---- block records of the parallel (block) upload, table Block of PuffDatabase ----

    /** The stored blocks of an unfinished upload of this file under this record key, by index. */
    public static java.util.List<puff.upload.block.UploadBlock> loadHistory(android.content.Context context,
            com.renvozo.puff.Puff.Server server, String recordKey, com.renvozo.puff.PuffBean puffBean) {
        java.util.List<puff.upload.block.UploadBlock> blocks = new java.util.ArrayList<>();
        // With no resource or no resource path the filter is null, and blocks of every path under
        // the key are returned.
        String filePath = puffBean.getPuffResource() == null ? null : puffBean.getPuffResource().getResourcePath();
        // Each Block-table method locks the same class object, so reads and writes from this
        // process do not interleave.
        synchronized (CommonUtils.class) {
            android.database.sqlite.SQLiteDatabase db = app.tokencache.PuffDatabase.getInstance(context, null).getReadableDatabase();
            android.database.Cursor cursor = null;
            try {
                cursor = db.rawQuery("select blockIndex, offset, blockSize, uploadState, filePath, created_time from Block"
                        + " where recordKey = ? order by blockIndex", new String[]{recordKey});
                while (cursor.moveToNext()) {
                    String path = cursor.getString(4);
                    // A row is skipped only when both paths are known and differ. A row with no
                    // stored path is kept.
                    if (filePath != null && path != null && !filePath.equals(path)) {
                        continue;
                    }
                    puff.upload.block.UploadBlock block = new puff.upload.block.UploadBlock();
                    block.index = cursor.getInt(0);
                    block.offset = cursor.getLong(1);
                    block.size = cursor.getLong(2);
                    block.state = cursor.getInt(3);
                    // The columns are reused: etag carries the stored file path, retries carries
                    // created_time, and uploadUrl carries the record key, which updateBlockRecord
                    // reads back.
                    block.etag = path;
                    block.retries = cursor.getInt(5);
                    block.uploadUrl = recordKey;
                    blocks.add(block);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The database is closed at the end of every call and opened again on the next
                // one.
                db.close();
            }
        }
        return blocks;
    }

    /** Forgets every stored block of the record key. */
    public static void deleteRecords(android.content.Context context, String recordKey) {
        synchronized (CommonUtils.class) {
            android.database.sqlite.SQLiteDatabase db = app.tokencache.PuffDatabase.getInstance(context, null).getWritableDatabase();
            try {
                // Deletes every row of the key. A key with no rows deletes nothing and raises no
                // error.
                db.delete("Block", "recordKey = ?", new String[]{recordKey});
            } finally {
                db.close();
            }
        }
    }

    /** Stores a block's upload state (1 uploaded, 0 not); the block's uploadUrl holds its record key. */
    public static void updateBlockRecord(android.content.Context context, puff.upload.block.UploadBlock block) {
        // Finds the row by the record key in block.uploadUrl and by block.index, and changes only
        // uploadState. No row is inserted when none matches.
        synchronized (CommonUtils.class) {
            android.database.sqlite.SQLiteDatabase db = app.tokencache.PuffDatabase.getInstance(context, null).getWritableDatabase();
            try {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("uploadState", block.state);
                db.update("Block", values, "recordKey = ? and blockIndex = ?",
                        new String[]{block.uploadUrl, String.valueOf(block.index)});
            } finally {
                db.close();
            }
        }
    }

    /** Sets the upload state of every block of the record key. */
    public static void updateBlockState(android.content.Context context, String recordKey, int state) {
        synchronized (CommonUtils.class) {
            android.database.sqlite.SQLiteDatabase db = app.tokencache.PuffDatabase.getInstance(context, null).getWritableDatabase();
            try {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("uploadState", state);
                // One statement covers all rows of the key. When no row matches, nothing changes
                // and no error is raised.
                db.update("Block", values, "recordKey = ?", new String[]{recordKey});
            } finally {
                db.close();
            }
        }
    }
}
