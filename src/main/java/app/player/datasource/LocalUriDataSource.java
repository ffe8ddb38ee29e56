/*
 * Opens a local media URI with the content, asset or rawresource scheme as a readable FileChannel
 * and records where the media starts within the underlying file. All work happens in the
 * constructor. A failure is logged rather than thrown, and it leaves unset every field from the
 * failing step onward, keeping its default of null or 0.
 */
package app.player.datasource;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.video.util.PlayerLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class LocalUriDataSource {

    public FileChannel channel = null;
    /**
     * Asset and raw-resource descriptors can point into a larger file, so reads through channel
     * need this offset added.
     */
    public long startOffset = 0;
    public FileInputStream inputStream = null;

    public LocalUriDataSource(Context context, Uri uri)  {
        // Without a context nothing can be opened, so all fields keep their defaults.
        if (context == null){
            PlayerLog.debug("MTPlayer","LocalUriMediaDataSource context is null");
            return;
        }
        String path = uri.getPath();
        if (path.startsWith("/")){
            path = path.substring(1);
        }

        String scheme = uri.getScheme();
        AssetFileDescriptor fileDescriptor = null;
        // Any other scheme opens nothing, so fileDescriptor stays null and the fields keep their
        // defaults.
        switch (scheme){
            case "content":
                try {
                    ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri,"r");
                    // The descriptor is wrapped with a start offset of 0, so startOffset stays 0
                    // for content URIs.
                    fileDescriptor = new AssetFileDescriptor(parcelFileDescriptor,0,0);
                }catch (Exception ex){
                    PlayerLog.warnWithThrowable("MTPlayer","LocalUriMediaDataSource content uri open error ",ex);
                }
                break;
            case "asset":
                try {
                    fileDescriptor = context.getAssets().openFd(path);
                }catch (Exception ex){
                    PlayerLog.warnWithThrowable("MTPlayer","LocalUriMediaDataSource assets open error ",ex);
                }
                break;
            case "rawresource":
                try {
                    fileDescriptor = context.getResources().openRawResourceFd(Integer.parseInt(path));
                }catch (Exception ex){
                    PlayerLog.warnWithThrowable("MTPlayer","LocalUriMediaDataSource rawResource open error ",ex);
                }
                break;
        }

        if (fileDescriptor != null){
            try {
                startOffset = fileDescriptor.getStartOffset();
                inputStream = fileDescriptor.createInputStream();
                channel = inputStream.getChannel();
                // probe the channel; throws IOException if it cannot be read
                channel.size();
            }catch (IOException ex)
            {
                PlayerLog.warnWithThrowable("MTPlayer","LocalUriMediaDataSource InputStream open error ",ex);
            }
        }

    }
}
