/*
 * Renames a file in place through File.renameTo, failing early when the file is absent.
 */
package com.valmelor.fx.gamesdk.util

import java.io.File

object FileUtils {

    /**
     * Renames the file within its folder; false when it does not exist or the rename fails.
     */
    @JvmStatic
    fun rename(file: File, newName: String): Boolean =
        file.exists() && file.renameTo(File(file.parentFile, newName))
}
