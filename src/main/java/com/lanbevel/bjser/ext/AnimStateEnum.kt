/*
 * Direction and fade choices read by the animation helpers' when branches.
 */
package com.lanbevel.bjser.ext

enum class AnimStateEnum{
    SHOW,
    HIDE,
    TOP_BOTTOM,
    BOTTOM_TOP,
    LEFT_RIGHT,
    RIGHT_LEFT,

}
