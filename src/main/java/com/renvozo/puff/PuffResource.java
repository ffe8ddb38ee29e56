/*
 * Base for upload sources, giving path, name, suffix, size and validity, plus an explicit suffix
 * and a cached size that the subclasses' getters check first.
 */
package com.renvozo.puff;

import android.os.Parcelable;

import puff.log.PuffLog;

public abstract class PuffResource implements Parcelable {
    public String resourceSuffix;
    public long resourceSize;
    public abstract String getResourcePath();
    public abstract String getResourceName();
    public abstract String getResourceSuffix();
    public abstract long getResourceSize();
    public abstract boolean isResourceValid();

    public void setResourceSuffix(String resourceSuffix) {
        this.resourceSuffix = resourceSuffix;
    }

    public void setResourceSize(long fileSize) {
        // Zero or negative sizes are ignored, keeping any earlier value.
        if (fileSize > 0) {
            PuffLog.info("setResourceSize filesize = " + fileSize);
            this.resourceSize = fileSize;
        }
    }
}
