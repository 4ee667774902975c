/*
 * Lets a Boolean choose between lambdas. yes, no and invoke run their block only when the
 * condition matches and wrap the result in WithData; otherwise they return the shared Otherwise.
 * otherwise then unwraps the data or runs its fallback.
 */
@file:JvmName("BooleanExtKt")

package com.lanbevel.bjser.ext

object Otherwise : BooleanExt<Nothing>(false)
class WithData<T>(val data: T) : BooleanExt<T>(true)

inline fun <T> Boolean.yes(block: () -> T): BooleanExt<T> {
    return when {
        this -> WithData(block())
        else -> Otherwise
    }
}

inline fun <T> Boolean.no(block: () -> T): BooleanExt<T> {
    return when {
        this -> Otherwise
        else -> WithData(block())
    }
}

inline fun <T> BooleanExt<T>.otherwise(block: () -> T): T {
    return when (this) {
        is Otherwise -> block()
        is WithData -> this.data
    }
}

/**
 * Same as yes, so a Boolean can be called directly, as in flag { a }.otherwise { b }.
 */
operator fun <T> Boolean.invoke(block: () -> T): BooleanExt<T> {
    return when {
        this -> WithData(block())
        else -> Otherwise
    }
}
