/*
 * Diagnostic helpers that report where a native library is present. They check the app's
 * nativeLibraryDir and, inside the base and split APK zip files, the lib/<abi>/ entries for each
 * ABI the device supports. The text-returning variant builds a report with an MD5 from FileMd5 for
 * each match and ends it with whether the runtime is 64-bit. The Context-only overload logs every
 * lib entry per ABI instead. Both share sourceDirectories and supportedAbis, open each APK with
 * repeated attempts, and close it before moving to the next.
 */
package com.renvozo.secret;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LinkerTest {

    /**
     * Number of attempts made to open each APK as a zip before that APK is skipped.
     */
    private static final int MAX_TRIES = 30;

    /**
     * 查找 nativeLibraryDir 及 apk 中的指定 so 文件，计算其 md5 并以文本形式返回
     */
    public static String findAPKWithLibrary(Context context, String libName) {
        StringBuilder builder = new StringBuilder();
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        builder.append("nativeLibraryDir is " + nativeLibraryDir + "\n");
        File nativeLibraryDirFile = new File(nativeLibraryDir);
        // If the directory is missing or empty, the report says nothing about it, not even the
        // "has no lib" line.
        if (nativeLibraryDirFile.exists()) {
            File[] libraryFiles = nativeLibraryDirFile.listFiles();
            if (libraryFiles != null && libraryFiles.length > 0) {
                boolean found = false;
                for (File libraryFile : libraryFiles) {
                    // Matching is by substring of the absolute path. For example, libName
                    // "mtcrypt" matches ".../libmtcrypt.so".
                    if (libraryFile.getAbsolutePath().contains(libName)) {
                        found = true;
                        builder.append("has lib " + libName + " in nativeLibraryDir md5: " + FileMd5.getFileMD5(libraryFile) + "\n");
                    }
                }

                if (found == false) {
                    builder.append("has no lib " + libName + " in nativeLibraryDir\n");
                }
            }
        }

        // Shared across APKs and reset to null after each close, so a failed open of the next APK
        // is seen as null rather than as the previous, already closed file.
        ZipFile zipFile = null;
        for (String sourceDir : sourceDirectories(context)) {

            int tries = MAX_TRIES;
            // tries-- > 0 gives exactly MAX_TRIES attempts (30 down to 1). The path is appended
            // once per attempt, so an APK that never opens appears 30 times.
            while (tries-- > 0) {
                try {
                    builder.append(sourceDir + "\n");
                    zipFile = new ZipFile(new File(sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }

            if (zipFile != null) {
                String[] abis = supportedAbis();
                for (String abi : abis) {
                    // The entries are enumerated afresh for each ABI, so the whole zip is scanned
                    // once per ABI.
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    boolean found = false;
                    if (entries != null) {
                        while (entries.hasMoreElements()) {
                            ZipEntry zipEntry = entries.nextElement();
                            String zipEntryName = zipEntry.getName();
                            // On Android, File.separatorChar is '/', which matches zip entry names
                            // such as "lib/arm64-v8a/libx.so".
                            String libPath = "lib"
                                    + File.separatorChar
                                    + abi
                                    + File.separatorChar;
                            // Here contains is used rather than startsWith, so the ABI directory
                            // may appear anywhere in the entry name.
                            if (!TextUtils.isEmpty(zipEntryName)
                                    && zipEntryName.contains(libPath)
                                    && zipEntryName.contains(libName)) {
                                found = true;

                                builder.append(abi + " has lib " + libName + " in apk");
                                InputStream inputStream = null;
                                try {
                                    inputStream = zipFile.getInputStream(zipEntry);
                                    // Any failure while hashing is only printed. The entry's line
                                    // still gets its newline afterwards, just without an md5 part.
                                    builder.append(" md5: " + FileMd5.getInputStreamMD5(inputStream, false));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    // The entry stream is closed whether or not hashing succeeded.
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                builder.append("\n");
                            }
                        }
                    }

                    if (found == false) {
                        builder.append(abi + " has no lib " + libName + " in apk\n");
                    }
                }
                closeSilently(zipFile);
                zipFile = null;
            }
        }

        builder.append("isVM64: " + isVM64() + "\n");
        return builder.toString();
    }

    /**
     * 在日志中输出各 apk 中支持的 abi 对应的 lib 条目
     */
    public static void findAPKWithLibrary(Context context) {
        // Same open-with-retries loop as above, but entries are written to the error log rather
        // than collected.
        ZipFile zipFile = null;
        for (String sourceDir : sourceDirectories(context)) {

            int tries = MAX_TRIES;
            while (tries-- > 0) {
                try {
                    Log.e("zdf", "sourceDir = " + sourceDir);
                    zipFile = new ZipFile(new File(sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }

            if (zipFile != null) {
                for (String abi : supportedAbis()) {
                    String libPath = "lib"
                            + File.separatorChar
                            + abi
                            + File.separatorChar;

                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry zipEntry = entries.nextElement();
                        String zipEntryName = zipEntry.getName();
                        // Unlike the report variant, an entry must start with lib/<abi>/ to be
                        // logged.
                        if (zipEntryName.startsWith(libPath)) {
                            Log.e("zdf", "" + zipEntry.getName());
                        }
                    }
                }
                closeSilently(zipFile);
                zipFile = null;
            }
        }
    }

    /**
     * 关闭流
     */
    private static void closeSilently(Closeable closeable) {
        // Accepts null. An IOException from close is printed and not rethrown.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断虚拟机是否为 64 位
     */
    public static boolean isVM64() {
        // Uses reflection on the hidden dalvik.system.VMRuntime: the static getRuntime() supplies
        // an instance, and is64Bit() is then called on it. Any failure, such as a missing class or
        // method or denied access, returns false, so false means either 32-bit or unknown.
        try {
            Class<?> clzVM = Class.forName("dalvik.system.VMRuntime");
            Method m = clzVM.getDeclaredMethod("getRuntime");
            Object vm = m.invoke(null);
            if (vm == null) {
                return false;
            }
            Method is64bit = clzVM.getDeclaredMethod("is64Bit");
            Object obj = is64bit.invoke(vm);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            }
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 获取所有的 source 目录
     */
    private static String[] sourceDirectories(Context context) {
        // The base APK always comes first, followed by any splits. For example, a base APK plus
        // two splits gives an array of length 3.
        ApplicationInfo appInfo = context.getApplicationInfo();
        String[] splitSourceDirs = appInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[] { appInfo.sourceDir };
        } else {
            String[] sourceDirs = new String[1 + splitSourceDirs.length];
            sourceDirs[0] = appInfo.sourceDir;
            System.arraycopy(splitSourceDirs, 0, sourceDirs, 1, splitSourceDirs.length);
            return sourceDirs;
        }
    }

    /**
     * 获取支持的 abi 列表
     */
    private static String[] supportedAbis() {
        // Prefers SUPPORTED_ABIS in the device's preference order. Otherwise it falls back to
        // CPU_ABI, adding CPU_ABI2 only when it is set.
        if (Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            return new String[]{Build.CPU_ABI};
        }
    }
}
