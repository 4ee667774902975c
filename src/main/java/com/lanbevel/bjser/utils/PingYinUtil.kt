package com.lanbevel.bjser.utils

object PingYinUtil {
    /** ASCII letters and digits lower-cased, other ASCII dropped, other characters kept as they are. */
    fun getPingYin(text: String) =
        text.filter { it.code > 127 || it.isLetterOrDigit() }.map { if (it.code > 127) it else it.lowercaseChar() }.joinToString("")
}
