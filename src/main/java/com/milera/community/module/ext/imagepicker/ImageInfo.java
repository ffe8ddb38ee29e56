package com.milera.community.module.ext.imagepicker;

import java.io.Serializable;

/**
 * One image of the picker: a local file from the media store (id, filePath) and, once uploaded,
 * its server side.
 */
public class ImageInfo implements Serializable {

    public long id;
    public String filePath;
    public int width;
    public int height;
    public long size;
    public long dateAdded;

    public int serverId;
    public String serverUrl;
    public String serverThumbUrl;
    public String serverPath;
    public String serverName;
    public String editDesc;

    public boolean sameImage(ImageInfo other) {
        if (other == null) {
            return false;
        }
        if (filePath != null) {
            return filePath.equals(other.filePath);
        }
        return id == other.id && serverId == other.serverId;
    }
}
