/*
 * Captures uncaught exceptions into log files and uploads the saved logs to the server. install
 * swaps in CrashHandler as the default uncaught-exception handler; CrashHandler keeps the previous
 * handler and passes each crash on to it after writing one timestamped file under the external
 * cache's Crash directory. install then starts CrashUploader, which sends every file in that
 * directory on an IO thread. A file is deleted only when the server answers with code 0, so failed
 * uploads wait for the next install call.
 */
package com.valmelor.fx.gamesdk.internal

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.format.DateFormat
import com.valmelor.fx.gamesdk.KYGameFxSdk
import com.valmelor.fx.gamesdk.internal.http.HttpClients
import com.valmelor.fx.gamesdk.util.Logger
import com.valmelor.fx.gamesdk.util.getModel
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.PrintWriter

class CrashReporter {
    companion object {
        private const val logTag = "Crash"
        private const val crashDirName = "Crash"
        private const val BUFFER_SIZE = 8 * 1024

        fun install(context: Context) {
            // CrashHandler stores whatever handler is the default at this moment as its fallback,
            // so the order of install against other handler setups decides the chain.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(context))
            CrashUploader(context).uploadCrashLogs()
        }
    }

    /**
     *  日志处理器
     */
    private class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
        private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

        override fun uncaughtException(t: Thread, e: Throwable) {
            Logger.debug(logTag, "begin capture exception")
            // Writing the log is best-effort: any failure is only logged, and the crash still
            // reaches the previous handler.
            try {
                writeCrashLog(e)
            } catch (ex: Exception) {
                Logger.err(logTag, "capture exception error")
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e)
            } else {
                // With no previous handler, the process is killed directly so it does not keep
                // running after the crash.
                Process.killProcess(Process.myPid())
            }
        }

        private fun writeCrashLog(tr: Throwable) {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            val time = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
            val file = getCrashLogFile(context)
            // use closes the writer even when a write throws; that exception then lands in the
            // catch of uncaughtException.
            PrintWriter(BufferedWriter(FileWriter(file))).use { out ->
                out.println("KYGameFxSdk Crash: ")
                out.println(time)

                // The user line is written only while someone is logged in; the !! relies on
                // isLogin and getLoginUser agreeing.
                if (KYGameFxSdk.isLogin()) {
                    val u = KYGameFxSdk.getLoginUser()!!
                    out.println("-----")
                    out.println("Login User: " + u.userId)
                }

                out.println("App Version: " + getVersionCode(packageInfo) + " -- " + packageInfo.versionName)
                out.println("Android Version: " + Build.VERSION.RELEASE + " -- " + Build.VERSION.SDK_INT)
                out.println("Vendor: " + Build.MANUFACTURER)
                out.println("Model: " + Build.MODEL)
                out.println("CPU ABI: " + getCpuAbi())

                out.println()

                tr.printStackTrace(out)
                out.flush()
            }
            Logger.debug(logTag, "Crash log written in ${file.absolutePath}")
        }

        private fun getCrashLogFile(ctx: Context): File {
            // If externalCacheDir is null, File treats the parent as absent and resolves the name
            // as a relative path.
            val dir = File(ctx.externalCacheDir, crashDirName)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return File(dir, "${System.currentTimeMillis()}.log")
        }

        private fun getVersionCode(pi: PackageInfo): String {
            // longVersionCode exists only from Android P on; older releases fall back to the int
            // versionCode.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                pi.longVersionCode.toString()
            else
                pi.versionCode.toString()
        }

        private fun getCpuAbi(): String {
            // SUPPORTED_ABIS lists the preferred ABI first; CPU_ABI is used before Lollipop.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Build.SUPPORTED_ABIS[0]
            } else {
                Build.CPU_ABI
            }
        }
    }


    /**
     *  上传日志至服务器
     */
    internal class CrashUploader(private val context: Context){

        fun uploadCrashLogs() {
            // Returns at once if no crash was ever written; the files themselves are listed later,
            // on the IO thread.
            val dir = File(context.externalCacheDir, crashDirName)
            if (!dir.exists()) {
                return
            }

            val version = "${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
            val model = getModel()
            // Files are uploaded one after another with a blocking execute on the IO thread. An
            // exception for one file is printed, and the loop moves on to the next file.
            AsyncExecutor.runOnIoThread {
                dir.listFiles()?.forEach {
                    try {
                        val dataStr = readLogFile(it)
                        val res = HttpClients.getApiService()
                                .crashLog(dataStr, model, version)
                                .execute()
                        // Only an HTTP success whose body code is 0 deletes the file; any other
                        // answer keeps it for a later run.
                        if (res.isSuccessful) {
                            val code = res.body()?.code
                            if (code == 0) {
                                Logger.debug(logTag, "Report crash log success.")
                                it.delete()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Files shorter than BUFFER_SIZE (8192 bytes) are read whole. Longer files send only a
         * single read into an 8192-byte buffer, decoded with the platform charset, so a 20000-byte
         * log is cut to at most its first 8192 bytes.
         */
        private fun readLogFile(file: File): String {
            return if (file.length() < BUFFER_SIZE) {
                file.readText()
            } else {
                val buffer = ByteArray(BUFFER_SIZE)
                val fis = FileInputStream(file)
                fis.read(buffer)
                fis.close()
                String(buffer)
            }
        }
    }
}
