/*
 * Copies bundled plugin APKs from assets into a private directory for each SDK version, can
 * replace them with newer downloads, and loads them into PluginManager on an IO thread. There are
 * two entry paths. asyncLoadPluginsQuickly loads the four fixed names from local files, and
 * asyncLoadPlugins runs a check, upgrade and load pipeline over a Plugin list passed in by the
 * caller. Both paths share the loading flag so only one worker runs at a time, and both end by
 * writing loadSuccess and calling notifyLoadResult.
 */
package com.valmelor.fx.gamesdk.internal.plugin

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import android.util.Log
import com.didi.virtualapk.PluginManager
import com.valmelor.fx.gamesdk.internal.AsyncExecutor
import com.valmelor.fx.gamesdk.internal.LoadCallback
import com.valmelor.fx.gamesdk.internal.http.HttpClients
import com.valmelor.fx.gamesdk.proguard.common.VersionInfo.Plugin
import com.valmelor.fx.gamesdk.sdkVersionName
import com.valmelor.fx.gamesdk.util.EncryptUtils
import com.valmelor.fx.gamesdk.util.FileIOUtils
import com.valmelor.fx.gamesdk.util.FileUtils
import java.io.File
import okhttp3.Request

class PluginLoader constructor(private val context: Context) {

    companion object {
        private const val TAG = "PluginLoader"

        private const val BASE_PLUGIN_PACKAGE = "com.valmelor.fx.gamesdk.plugin.base"
        private const val LOGIN_PLUGIN_PACKAGE = "com.valmelor.fx.gamesdk.plugin.login"
        private const val PAY_PLUGIN_PACKAGE = "com.valmelor.fx.gamesdk.plugin.pay"
        private const val CENTER_PLUGIN_PACKAGE = "com.valmelor.fx.gamesdk.plugin.center"

        private const val ASSETS_PLUGIN_DIRECTORY = "xinkuaifxsdk/plugins"
        /**
         * The directory name is built from sdkVersionName, so each SDK version reads and writes
         * its own directory, and plugin files written under one version are not seen by another.
         */
        private val PLUGIN_DIRECTORY = "plugins-${sdkVersionName}"
        /**
         * Gives the order of the quick load, with base first; an exception on any name ends the
         * loop, so later names are not loaded.
         */
        private val PLUGIN_NAMES = arrayOf("base", "login", "pay", "center")
        private const val APK_SUFFIX = ".apk"
    }

    /**
     * Maps a plugin name to the package name used to ask PluginManager whether that plugin is
     * already loaded.
     */
    private val pluginPackages = mapOf(
        "base" to BASE_PLUGIN_PACKAGE,
        "login" to LOGIN_PLUGIN_PACKAGE,
        "pay" to PAY_PLUGIN_PACKAGE,
        "center" to CENTER_PLUGIN_PACKAGE
    )

    /**
     * Holds a single listener; setCallback replaces any earlier one, and notifyLoadResult does
     * nothing while it is null.
     */
    private var callback: LoadCallback<Boolean>? = null

    /**
     * Written by the IO worker when a load ends and read later on the UI thread when the callback
     * runs.
     */
    var loadSuccess = false

    /**
     * Set by the first requestLoad, so only that call starts the quick load.
     */
    var started = false

    /**
     * True while a worker runs; both async entry points return early while it is set, and
     * setCallback holds back its notification.
     */
    var loading = false

    /**
     * The first call starts the quick local load. Every later call sets loadSuccess to true and
     * reports it at once, whatever the earlier load's progress or result.
     */
    fun requestLoad() {
        if (started) {
            loadSuccess = true
            notifyLoadResult()
        } else {
            started = true
            asyncLoadPluginsQuickly()
        }
    }

    /**
     * 收到最新插件信息立即进行异步插件加载
     */
    fun asyncLoadPlugins(plugins: List<Plugin>) {
        Log.d(TAG, "asyncLoadPlugins...")
        if (loading) {
            return
        }
        // Set before the worker starts, so a second call made meanwhile sees it.
        loading = true
        // Here the pipeline's boolean result decides loadSuccess, and loading is cleared only
        // after the notification has been posted.
        AsyncExecutor.runOnIoThread {
            val result = loadAndUpgradePlugins(plugins)
            Log.d(TAG, "插件加载是否成功？ $result")
            loadSuccess = result
            notifyLoadResult() // 通知加载结果
            loading = false
        }
    }

    /**
     * 异步快速加载本地插件包 (如果未检测到本地存在插件包, 则尝试从assets复制)
     */
    fun asyncLoadPluginsQuickly() {
        Log.d(TAG, "asyncLoadPluginsQuickly...")
        if (loading) {
            return
        }
        // Set before the worker starts, so a second call made meanwhile sees it.
        loading = true
        // Any exception, such as a missing asset, stops the remaining names and marks the whole
        // run as failed.
        AsyncExecutor.runOnIoThread {
            try {
                for (name in PLUGIN_NAMES) {
                    loadPlugin(name)
                }
                loadSuccess = true
            } catch (e: Exception) {
                Log.e(TAG, "加载本地插件失败，检查插件文件是否缺失", e)
                loadSuccess = false
            }
            notifyLoadResult()
            loading = false
        }
    }

    /**
     * Posts to the UI thread and reads loadSuccess there, so the value reported is the one current
     * when the posted block runs.
     */
    private fun notifyLoadResult() {
        callback?.let { listener ->
            AsyncExecutor.runOnUiThread {
                if (loadSuccess) {
                    listener.onSuccess(true)
                } else {
                    listener.onFailure(0, "")
                }
            }
        }
    }

    /**
     * While a load runs, the worker notifies this callback when it ends. Otherwise the current
     * loadSuccess is delivered now, which is false if no load has ever finished.
     */
    fun setCallback(callback: LoadCallback<Boolean>) {
        this.callback = callback
        if (!loading) {
            notifyLoadResult()
        }
    }

    fun isLoadSuccess(): Boolean = loadSuccess

    /**
     * The stages must run in this order. needsUpgrade reads the version from the local file, so
     * missing files are first copied from assets, and loading comes last so it picks up the
     * replaced APKs.
     */
    private fun loadAndUpgradePlugins(plugins: List<Plugin>): Boolean {
        val startTime = SystemClock.uptimeMillis()

        // 复制前面assets中的插件
        if (!checkLocalPlugins(plugins)) {
            return false
        }
        // 检查升级插件
        if (!upgradePlugins(plugins)) {
            return false
        }
        // 加载本地插件
        if (!loadLocalPlugins(plugins)) {
            return false
        }
        Log.d(TAG, "loadAndUpgradePlugins: elapsed = ${SystemClock.uptimeMillis() - startTime} ms")
        return true
    }

    /**
     * Collects only plugins whose local APK is older, then handles them in one batch, so a single
     * failed download or checksum leaves every old file in place.
     */
    private fun upgradePlugins(plugins: List<Plugin>): Boolean {
        val needUpgradePlugins = mutableListOf<Plugin>()
        for (plugin in plugins) {
            if (needsUpgrade(plugin)) {
                needUpgradePlugins.add(plugin)
            }
        }
        // 需要升级的插件，先下载新版，然后替换
        if (needUpgradePlugins.isNotEmpty()) {
            if (!downloadAndReplacePlugins(needUpgradePlugins)) {
                return false
            }
        } else {
            Log.d(TAG, "Have not upgradeable plugins.")
        }
        return true
    }

    /**
     * This first pass checks that every file exists before anything is loaded, so a missing file
     * fails the call before any plugin in the list is loaded.
     */
    private fun loadLocalPlugins(plugins: List<Plugin>): Boolean {
        for (plugin in plugins) {
            val file = getPluginFile(plugin.name)
            if (!file.exists()) {
                Log.e(TAG, "loadLocalPlugins: plugin: ${plugin.name} not exist, returns false.")
                return false
            }
        }

        for (plugin in plugins) {
            val pluginName = plugin.name
            val file = getPluginFile(pluginName)
            // Plugins that PluginManager already holds are skipped, so running this after the
            // quick load does not load a package twice.
            if (PluginManager.getInstance(context).getLoadedPlugin(pluginPackages[pluginName]) == null) {
                if (file.exists()) {
                    // The second argument is true only for the plugin named base.
                    PluginManager.getInstance(context).loadPlugin(file, pluginName == "base")
                    Log.d(TAG, "load plugin : $pluginName")
                }
            }
        }

        return true
    }

    /**
     * Used by the quick path. When the local file is missing it is copied from assets, and a
     * missing asset makes assets.open throw to the caller's catch.
     */
    private fun loadPlugin(pluginName: String) {
        if (PluginManager.getInstance(context).getLoadedPlugin(pluginPackages[pluginName]) == null) {
            val pluginFile = getPluginFile(pluginName)
            if (!pluginFile.exists()) {
                Log.d(TAG, "plugin :$pluginName not exist, copy form assets.")
                val inputStream = context.assets.open("$ASSETS_PLUGIN_DIRECTORY/$pluginName")
                FileIOUtils.writeFileFromIS(pluginFile, inputStream)
            }
            if (pluginFile.exists()) {
                Log.d(TAG, "load plugin : $pluginName")
                PluginManager.getInstance(context).loadPlugin(pluginFile, pluginName == "base")
            } else {
                Log.d(TAG, "load plugin : $pluginName failed.")
            }
        } else {
            Log.d(TAG, "plugin : $pluginName is loaded.")
        }
    }

    /**
     * Works in three phases over lists kept in the same order: download each plugin to a temporary
     * file, verify every MD5, then swap the files. A failure in either of the first two phases
     * deletes all temporary files and returns false before any installed APK is touched.
     */
    private fun downloadAndReplacePlugins(plugins: List<Plugin>): Boolean {
        Log.d(TAG, "Start download the new plugins.")

        val downloadingPlugins = mutableListOf<File>()
        var downloadSuccess = true
        for (plugin in plugins) {
            val pluginName = plugin.name
            // For example, plugin pay downloads to pay.downloading in the plugin directory. The
            // file is recorded before the download, so a partly written file is also deleted on
            // failure.
            val tmpPluginFile = File(getPluginDirectory(), toDownloadingName(pluginName))
            downloadingPlugins.add(tmpPluginFile)
            val successful = downloadFile(plugin.downloadUrl, tmpPluginFile)
            Log.d(TAG, "download plugin: $pluginName successful? $successful")
            if (!successful) {
                downloadSuccess = false
                // Stops at the first failure, so later plugins get no temporary file.
                break
            }
        }
        if (!downloadSuccess) {
            Log.d(TAG, "Some plugin download failed, delete downloading files.")
            for (file in downloadingPlugins) {
                if (file.exists()) {
                    file.delete()
                }
            }
            return false
        }

        Log.d(TAG, "新版插件全部下载成功")

        Log.d(TAG, "开始插件文件MD5校验")

        // 校验插件文件Md5
        var verifyAllSuccessful = true
        // Every download succeeded by this point, so downloadingPlugins has one file per plugin in
        // the same order, and index pairs each plugin with its file.
        for ((index, plugin) in plugins.withIndex()) {
            val md5 = plugin.md5
            if (!md5.isNullOrEmpty()) {
                val result = verifyMd5(downloadingPlugins[index], md5)
                Log.d(TAG, "插件：${plugin.name} MD5校验结果：  $md5    $result")
                if (!result) {
                    verifyAllSuccessful = false
                }
            } else {
                Log.d(TAG, "插件：${plugin.name} 缺少MD5，无法校验")
                // A missing MD5 counts as a failure, so no plugin is installed without a checksum
                // match.
                verifyAllSuccessful = false
            }
        }
        if (!verifyAllSuccessful) {
            Log.d(TAG, "插件文件MD5校验失败")
            for (file in downloadingPlugins) {
                if (file.exists()) {
                    file.delete()
                }
            }
            return false
        } else {
            Log.d(TAG, "插件文件MD5校验成功，替换旧版插件")
        }
        // Deletes the current APK and renames the temporary file to the plugin's APK name, for
        // example pay.apk.
        plugins.forEachIndexed { index, plugin ->
            val pluginName = plugin.name
            val currentFile = getPluginFile(pluginName)
            currentFile.delete()
            FileUtils.rename(downloadingPlugins[index], getApkName(pluginName))
        }
        return true
    }

    /**
     * For each plugin whose APK is missing, copies it from the assets plugin directory. The first
     * copy that fails returns false, and copies already made are kept.
     */
    private fun checkLocalPlugins(plugins: List<Plugin>): Boolean {
        for (plugin in plugins) {
            val pluginName = plugin.name
            val pluginFile = getPluginFile(pluginName)
            if (!pluginFile.exists()) {
                Log.d(TAG, "plugin : $pluginName not exist, copy form assets.")
                try {
                    val inputStream = context.assets.open("$ASSETS_PLUGIN_DIRECTORY/$pluginName")
                    FileIOUtils.writeFileFromIS(pluginFile, inputStream)
                } catch (e: Exception) {
                    Log.e(TAG, "从assets复制插件失败", e)
                    return false
                }
            }
        }
        Log.d(TAG, "check local plugins success.")
        return true
    }

    private fun needsUpgrade(newPlugin: Plugin): Boolean {
        val localVersionCode = getLocalVersionCode(newPlugin)
        // A local code of 0 means the file is absent or its version could not be read, and it
        // never triggers an upgrade. With a local code of 3, a new version of 5 gives true and a
        // new version of 3 gives false.
        return localVersionCode != 0 && newPlugin.version > localVersionCode
    }

    private fun getLocalVersionCode(plugin: Plugin): Int {
        val pluginFile = getPluginFile(plugin.name)
        if (pluginFile.exists()) {
            // Reads versionCode from the APK archive itself and falls back to 0 when the archive
            // cannot be parsed.
            val packageInfo = context.packageManager.getPackageArchiveInfo(pluginFile.path, PackageManager.GET_ACTIVITIES)
            return packageInfo?.versionCode ?: 0
        }
        return 0
    }

    private fun toDownloadingName(pluginName: String): String {
        return pluginName + ".downloading"
    }

    private fun getPluginDirectory(): File {
        // getDir creates the directory in app-private storage if it does not exist yet.
        return context.getDir(PLUGIN_DIRECTORY, Context.MODE_PRIVATE)
    }

    private fun getPluginFile(pluginName: String): File {
        // For plugin pay this is pay.apk inside the plugin directory.
        return File(getPluginDirectory(), getApkName(pluginName))
    }

    private fun getApkName(pluginName: String): String {
        return pluginName + APK_SUFFIX
    }

    /**
     * On a successful (2xx) response with a body, returns whatever writeFileFromIS returns. Any
     * other response is closed and gives false, and an exception is printed and gives false.
     */
    private fun downloadFile(downloadUrl: String, dest: File): Boolean {
        try {
            val request = Request.Builder().get().url(downloadUrl).build()
            val response = HttpClients.getOkHttpClient().newCall(request).execute()
            val body = response.body()
            return if (response.isSuccessful && body != null) {
                FileIOUtils.writeFileFromIS(dest, body.byteStream())
            } else {
                response.close()
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun verifyMd5(file: File, md5: String): Boolean {
        val localMd5 = EncryptUtils.encryptMD5File2String(file)
        // The comparison ignores case, so an upper-case expected hash still matches a lower-case
        // computed one.
        return localMd5.equals(md5, true)
    }
}
