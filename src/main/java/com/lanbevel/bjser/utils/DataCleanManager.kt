/*
 * Measures and empties the internal cache folder and, when present, the external one. Size is
 * summed recursively and shown in KB, MB or GB with two decimals. Clearing deletes each folder's
 * contents but keeps the folders.
 */
package com.lanbevel.bjser.utils

import android.content.Context
import java.io.File
import java.util.Locale

/** The app's cache folders: their size as text ("0k" when empty) and clearing them. */
object DataCleanManager {
    private fun dirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun size(file: File): Long = if (file.isDirectory) file.listFiles()?.sumOf { size(it) } ?: 0 else file.length()

    fun getTotalCacheSize(context: Context): String {
        // Bytes are divided by 1024, so 1536 bytes gives 1.5 and "1.50KB"; anything under 1024
        // bytes shows "0k".
        val kb = dirs(context).sumOf { size(it) } / 1024.0
        return when {
            kb < 1 -> "0k"
            kb < 1024 -> String.format(Locale.US, "%.2fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2fMB", kb / 1024)
            else -> String.format(Locale.US, "%.2fGB", kb / 1024 / 1024)
        }
    }

    fun clearAllCache(context: Context) {
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
