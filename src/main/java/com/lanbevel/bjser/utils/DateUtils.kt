/*
 * Gives the current time as millisecond text, used in upload keys, or formatted with a pattern in
 * the Chinese locale.
 */
package com.lanbevel.bjser.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** The current time in milliseconds, as text. */
    fun getTimestamp() = System.currentTimeMillis().toString()

    fun getCurrentDate(pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date())
}
