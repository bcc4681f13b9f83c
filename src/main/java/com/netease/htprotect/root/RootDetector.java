/*
 * Reports the device as rooted when any path in a fixed list exists or this process's mount table
 * has a line containing "magisk". Separately, it creates and deletes an empty npu.dat marker in
 * the app's files directory; detection never reads it.
 */
package com.netease.htprotect.root;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Root检测工具类
 */
public class RootDetector {

    private static final String MARKER_FILE_NAME = "npu.dat";

    private static final String[] MAGISK_PATHS = {
            "/cache/.disable_magisk",
            "/dev/magisk/img",
            "/sbin/.magisk",
            "/cache/magisk.log",
            "/data/adb/magisk",
            "/mnt/vendor/persist/magisk",
            "/data/magisk.apk"
    };

    /**
     * 检测设备是否已Root
     */
    public static boolean isRooted() {
        // Short-circuits, so the mount table is read only when no listed path exists.
        return hasMagiskFiles() || hasMagiskMount();
    }

    /**
     * 创建标记文件
     */
    public static boolean createMarkerFile(Context context) {
        File markerFile = new File(context.getFilesDir(), MARKER_FILE_NAME);
        // Returns false when the file already exists, so true means this call created it.
        if (markerFile.exists()) {
            return false;
        }
        try {
            return markerFile.createNewFile();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 删除标记文件
     */
    public static boolean deleteMarkerFile(Context context) {
        File markerFile = new File(context.getFilesDir(), MARKER_FILE_NAME);
        if (markerFile.exists()) {
            return markerFile.delete();
        }
        // An absent file counts as success, so a repeated delete also returns true.
        return true;
    }

    private static boolean hasMagiskFiles() {
        for (String path : MAGISK_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMagiskMount() {
        // Any failure opening or reading the mount table is treated as not rooted.
        try (FileInputStream fis = new FileInputStream("/proc/self/mounts")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("magisk")) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }
}
