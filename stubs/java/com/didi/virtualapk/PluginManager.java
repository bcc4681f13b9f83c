package com.didi.virtualapk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VirtualAPK plug-in runtime (plug-in code is not run here): loading a plug-in
 * reads its package from the apk and records it as loaded.
 */
public class PluginManager {
    private static PluginManager instance;

    private final Context context;
    private final Map<String, File> loadedPlugins = new HashMap<>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    public void init() {
    }

    /** The apk file of the loaded plug-in with that package, or null. */
    public synchronized File getLoadedPlugin(String packageName) {
        // Returns the apk File, where VirtualAPK returns a LoadedPlugin.
        return loadedPlugins.get(packageName);
    }

    public synchronized void loadPlugin(File apk, boolean base) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            throw new IllegalArgumentException("not a plugin apk: " + apk);
        }
        // Only records the apk; VirtualAPK also builds the plug-in's class loader and resources.
        loadedPlugins.put(info.packageName, apk);
    }
}
