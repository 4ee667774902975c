package com.lanbevel.bjser.ext

/**
 * Carries data and is built as a BooleanExt with false.
 */
class WithData<T>(val data: T) : BooleanExt<T>(false) {
}
