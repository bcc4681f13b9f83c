/*
 * Copies an input stream into a file in one call, creating missing parent folders, and reports
 * success as a Boolean.
 */
package com.valmelor.fx.gamesdk.util

import java.io.File
import java.io.InputStream

object FileIOUtils {

    /**
     * Writes the whole stream to the file, making its folder, and closes the stream; false on any
     * I/O error.
     */
    @JvmStatic
    fun writeFileFromIS(file: File, input: InputStream): Boolean = try {
        // The result of mkdirs is ignored. If the folder still cannot be made, opening the output
        // stream throws an IOException and the function returns false. Errors that are not
        // IOExceptions still propagate.
        file.parentFile?.mkdirs()
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        true
    } catch (e: java.io.IOException) {
        e.printStackTrace()
        false
    }
}
