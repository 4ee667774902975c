package com.lanbevel.bjser.utils

/** A view state for colour selectors; value is the android state attribute. */
enum class ColorStateEnum(val value: Int) {
    PRESSED(android.R.attr.state_pressed)
}
