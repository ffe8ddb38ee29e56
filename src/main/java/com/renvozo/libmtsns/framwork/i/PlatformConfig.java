/*
 * Common per-platform settings: a numeric id, a display name and an app key. The key is stored as
 * set and passed through SdkUtilsKt.decodeSecret on each read. Subclasses add platform-specific
 * fields.
 */
package com.renvozo.libmtsns.framwork.i;

import app.utils.SdkUtilsKt;

public abstract class PlatformConfig {

    public int Id;
    public String AppKey;
    public String Name;


    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAppKey() {
        return SdkUtilsKt.decodeSecret(AppKey, false);
    }

    public void setAppKey(String AppKey) {
        this.AppKey = AppKey;
    }
}
