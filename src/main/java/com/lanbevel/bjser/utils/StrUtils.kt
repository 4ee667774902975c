package com.lanbevel.bjser.utils

import kotlin.random.Random

object StrUtils {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /** A mainland mobile number: 11 digits, starting 13 to 19. */
    fun checkPhoneResult(phone: String?) = phone != null && Regex("1[3-9]\\d{9}").matches(phone)

    /** [length] random letters and digits. */
    fun getRandomString(length: Int) = (1..length).map { CHARS[Random.nextInt(CHARS.length)] }.joinToString("")
}
