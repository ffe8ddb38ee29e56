/*
 * Java entry points to two native readers that take a file path, a two-dimensional byte array and
 * an app id, one of them also a Context, and return string arrays. The native library loads when
 * the class initializes. Each wrapper rejects null arguments with NullPointerException, then
 * retries the native call once after reloading if the method was not linked.
 */
package com.renvozo.library.elf;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.security.NativeLoader;

import java.util.Objects;

public class ElfReader {
    static {
        NativeLoader.loadNativeLibrary();
    }

    /**
     * Elf 段文件解析器
     *
     * @return 返回解析后的字符串数组
     */
    public static String[] readElf(@NonNull String path, @NonNull byte[][] startOffset, @NonNull String appId) {
        Objects.requireNonNull(path);
        Objects.requireNonNull(startOffset);
        Objects.requireNonNull(appId);
        try {
            return nativeReadElfV1(path, startOffset, appId);
        } catch (UnsatisfiedLinkError error) {
            // 补救措施
            NativeLoader.loadNativeLibrary();
            // A second UnsatisfiedLinkError reaches the caller.
            return nativeReadElfV1(path, startOffset, appId);
        }
    }

    /**
     * Elf 段文件解析器
     *
     * @return 返回解析后的字符串数组
     */
    public static String[] readElfWithContext(@NonNull String path, @NonNull byte[][] startOffset, @NonNull String appId, @NonNull Context context) {
        Objects.requireNonNull(path);
        Objects.requireNonNull(startOffset);
        Objects.requireNonNull(appId);
        Objects.requireNonNull(context);
        try {
            return nativeReadElf(path, startOffset, appId, context);
        } catch (UnsatisfiedLinkError error) {
            // 补救措施
            NativeLoader.loadNativeLibrary();
            return nativeReadElf(path, startOffset, appId, context);
        }
    }

    @Keep
    private static native String[] nativeReadElf(String path, byte[][] startOffset, String appId, Object context);

    @Keep
    private static native String[] nativeReadElfV1(String path, byte[][] startOffset, String appId);

}
