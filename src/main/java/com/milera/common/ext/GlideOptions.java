/*
 * Holds the settings for one image load as mutable properties: a URL string, a drawable resource
 * or a file, placeholder and error drawables, size, a thumbnail value, caching, scale type,
 * priority, a bitmap transformation and a timeout. The target view, the context and both callbacks
 * are held only through WeakReference, so this object keeps none of them alive, and their get()
 * can return null once they are collected. Nothing here checks or combines the values; each setter
 * only stores what it is given.
 */
package com.milera.common.ext;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.GlideException;
import com.milera.common.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;

@Keep
public final class GlideOptions {

    /**
     * Never null: it starts empty and setUrl rejects null.
     */
    @NotNull
    private String url = "";

    /**
     * Stays -1 until a resource id is set.
     */
    private int res = -1;

    /**
     * The placeholder and error drawables start as the same resource.
     */
    @DrawableRes
    private int placeholder = R.drawable.shape_ic_placeholder;

    @DrawableRes
    private int error = R.drawable.shape_ic_placeholder;

    /**
     * Width, height and thumbnail likewise start at -1 until set.
     */
    private int width = -1;

    private int height = -1;

    private float thumbnail = -1;

    /**
     * Caching is on unless a caller turns it off.
     */
    private boolean enableCache = true;

    /**
     * The file, scale type, priority and transformation stay null until set.
     */
    @Nullable
    private File file;

    @Nullable
    private ImageView.ScaleType scaleType;

    @Nullable
    private Priority priority;

    @Nullable
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation;

    /**
     * Callback taking a GlideException. Because it is weakly held, a lambda that nothing else
     * references can be collected before it is ever invoked.
     */
    @Nullable
    private WeakReference<Function1<GlideException, Unit>> loadFailedImageActionWeak;

    /**
     * Callback taking no arguments, held in the same weak way.
     */
    @Nullable
    private WeakReference<Function0<Unit>> loadedImageActionWeak;

    /**
     * The view and context are weak too, so holding these options does not keep a screen alive.
     */
    @Nullable
    private WeakReference<ImageView> imageViewWeak;

    @Nullable
    private WeakReference<Context> contextWeak;

    /**
     * Has no initializer, so it is 0 until set.
     */
    private int timeoutMs;

    @Nullable
    public final WeakReference<Context> getContextWeak() {
        return this.contextWeak;
    }

    public final boolean getEnableCache() {
        return this.enableCache;
    }

    public final int getError() {
        return this.error;
    }

    @Nullable
    public final File getFile() {
        return this.file;
    }

    public final int getHeight() {
        return this.height;
    }

    @Nullable
    public final WeakReference<Function1<GlideException, Unit>> getLoadFailedImageActionWeak() {
        return this.loadFailedImageActionWeak;
    }

    @Nullable
    public final WeakReference<Function0<Unit>> getLoadedImageActionWeak() {
        return this.loadedImageActionWeak;
    }

    @Nullable
    public final WeakReference<ImageView> getImageViewWeak() {
        return this.imageViewWeak;
    }

    public final int getPlaceholder() {
        return placeholder;
    }

    @Nullable
    public final Priority getPriority() {
        return this.priority;
    }

    public final int getRes() {
        return this.res;
    }

    @Nullable
    public final ImageView.ScaleType getScaleType() {
        return this.scaleType;
    }

    public final float getThumbnail() {
        return this.thumbnail;
    }

    public final int getTimeoutMs() {
        return this.timeoutMs;
    }

    @Nullable
    public final com.bumptech.glide.load.resource.bitmap.BitmapTransformation getTransformation() {
        return this.transformation;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Each weak setter stores the caller's WeakReference as given; passing null clears the stored
     * reference.
     */
    public final void setContextWeak(@Nullable WeakReference<Context> contextWeak) {
        this.contextWeak = contextWeak;
    }

    public final void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public final void setError(int error) {
        this.error = error;
    }

    public final void setFile(@Nullable File file) {
        this.file = file;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setLoadFailedImageActionWeak(@Nullable WeakReference<Function1<GlideException, Unit>> loadFailedImageActionWeak) {
        this.loadFailedImageActionWeak = loadFailedImageActionWeak;
    }

    public final void setLoadedImageActionWeak(@Nullable WeakReference<Function0<Unit>> loadedImageActionWeak) {
        this.loadedImageActionWeak = loadedImageActionWeak;
    }

    public final void setImageViewWeak(@Nullable WeakReference<ImageView> imageViewWeak) {
        this.imageViewWeak = imageViewWeak;
    }

    public final void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public final void setPriority(@Nullable Priority priority) {
        this.priority = priority;
    }

    public final void setRes(int res) {
        this.res = res;
    }

    public final void setScaleType(@Nullable ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public final void setThumbnail(float thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public final void setTransformation(@Nullable com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation) {
        this.transformation = transformation;
    }

    /**
     * Kotlin's parameter check throws on a null url, which keeps the field non-null.
     */
    public final void setUrl(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

}
