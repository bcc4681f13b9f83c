package com.valmelor.fx.gamesdk.util

import java.io.File

object FileUtils {

    /**
     * Renames the file within its folder; a file already under the new name is replaced.
     */
    @JvmStatic
    fun rename(file: File, newName: String): Boolean {
        if (!file.exists()) return false
        val dest = File(file.parentFile, newName)
        if (dest == file) return true
        if (dest.exists() && !dest.delete()) return false
        return file.renameTo(dest)
    }
}
