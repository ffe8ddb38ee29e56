/*
 * Serializable description of a file (name, size in an int, suffix and URL), with plain accessors
 * and no logic of its own.
 */
package com.renvozo.modularimframework.messagebody;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * The three strings start empty, and their setters throw on null. Those fields can therefore only
 * become null without going through a setter. size starts at zero.
 */
public final class FileBean implements Serializable {public FileBean(){
    this.name = "";
    this.suffix = "";
    this.url = ""; }

    private String name;

    private int size;

    private String suffix;

    private String url;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final void setSuffix(String suffix) {
        Intrinsics.checkNotNullParameter(suffix, "<set-?>");
        this.suffix = suffix;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }
}
