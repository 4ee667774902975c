package com.lanbevel.bjser.utils

/** The side of a TextView a compound drawable goes on. */
enum class OrientationEnum { LEFT, TOP, RIGHT, BOTTOM }
