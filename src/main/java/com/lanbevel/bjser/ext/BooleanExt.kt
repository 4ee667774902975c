package com.lanbevel.bjser.ext

/**
 * Sealed base for Boolean-branch results; out T lets a Nothing-typed instance serve every T.
 */
sealed class BooleanExt<out T>(val boolean: Boolean)
