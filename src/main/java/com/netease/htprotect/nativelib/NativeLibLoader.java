/*
 * Loads a native library by name, first from the system library path and, only when that throws
 * UnsatisfiedLinkError, from a copy kept in the app's private "lib" directory. If that copy is
 * absent, extractLibrary opens the installed APK as a zip, picks the lib/<abi>/ entry for the
 * first supported ABI that has one, and streams it into that directory. loadLibrary then calls
 * System.load on the path from getLibFile, which is also where extraction writes, so both steps
 * always agree on the file.
 */
package com.netease.htprotect.nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {
    private static final String LIB_DIR = "lib";
    private static final int BUFFER_SIZE = 4096;
    /**
     * One bound shared by the APK-open loop and the extract loop in extractLibrary.
     */
    private static final int MAX_RETRIES = 5;

    private NativeLibLoader() {
    }

    /**
     * Unchecked, so it leaves loadLibrary without a throws clause; its message is the entry path
     * that was looked up, or the bare library name.
     */
    private static class LibraryLoadException extends RuntimeException {
        public LibraryLoadException(String message) {
            super(message);
        }
    }

    private static File getLibDir(Context context) {
        return context.getDir(LIB_DIR, Context.MODE_PRIVATE);
    }

    private static File getLibFile(Context context, String libName) {
        // mapLibraryName adds the platform prefix and suffix, so "foo" becomes "libfoo.so" on
        // Android.
        String fileName = System.mapLibraryName(libName);
        File libDir = getLibDir(context);
        return new File(libDir, fileName);
    }

    /**
     * 加载指定名称的so库；若系统未能直接加载，且本地尚未存在，则尝试从APK解压到私有目录后再以 System.load 加载。
     */
    public static void loadLibrary(Context context, String libName) {
        // A null context or empty name returns without loading anything and without any error
        // reaching the caller.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(libName)) {
            return;
        }

        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            File libFile = getLibFile(context, libName);
            // An existing copy is reused as it is, without being compared to the APK entry.
            if (!libFile.exists()) {
                extractLibrary(context, libName);
            }
            // If extraction produced no file, this throws UnsatisfiedLinkError to the caller; a
            // LibraryLoadException from extraction also propagates out of here.
            System.load(libFile.getAbsolutePath());
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead;
        // read returns -1 at end of stream; writing only bytesRead bytes keeps a short final chunk
        // from carrying stale buffer data.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    private static void extractLibrary(Context context, String libName) {
        ZipFile apkFile = null;

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Opening the APK is tried up to MAX_RETRIES times; if every attempt fails the method
            // returns with nothing extracted.
            for (int i = 0; i < MAX_RETRIES; i++) {
                try {
                    apkFile = new ZipFile(new File(applicationInfo.sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                }
            }
            if (apkFile == null) {
                return;
            }

            // 解压失败时重试
            for (int i = 0; i < MAX_RETRIES; i++) {
                ZipEntry libEntry = null;
                String libEntryName = null;
                // SUPPORTED_ABIS is ordered by preference, so a device listing arm64-v8a before
                // armeabi-v7a gets the arm64-v8a entry when the APK has both; older releases check
                // only CPU_ABI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
                    for (String abi : Build.SUPPORTED_ABIS) {
                        libEntryName = "lib/" + abi + "/" + System.mapLibraryName(libName);
                        libEntry = apkFile.getEntry(libEntryName);
                        if (libEntry != null) {
                            break;
                        }
                    }
                } else {
                    libEntryName = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libName);
                    libEntry = apkFile.getEntry(libEntryName);
                }

                // A missing entry is not retried: the exception leaves the loop at once, and the
                // outer finally still closes the APK.
                if (libEntry == null) {
                    if (libEntryName != null) {
                        throw new LibraryLoadException(libEntryName);
                    }
                    throw new LibraryLoadException(libName);
                }

                File libFile = getLibFile(context, libName);
                // Removes any file from an earlier attempt so createNewFile starts empty; failing
                // to create moves on to the next attempt.
                libFile.delete();
                try {
                    if (!libFile.createNewFile()) {
                        continue;
                    }
                } catch (IOException ignored) {
                    continue;
                }

                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = apkFile.getInputStream(libEntry);
                    outputStream = new FileOutputStream(libFile);
                    copyStream(inputStream, outputStream);
                } catch (IOException ignored) {
                    // The finally still closes both streams before the next attempt deletes and
                    // recopies.
                    continue;
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }

                // Passing false as ownerOnly widens read and execute beyond the owner.
                libFile.setReadable(true, false);
                libFile.setExecutable(true, false);
                libFile.setWritable(true);
                // One successful copy ends the retries; if every attempt fails the method returns
                // normally and the caller's System.load decides the outcome.
                return;
            }
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
