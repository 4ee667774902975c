package com.lanbevel.bjser.utils

import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Swings a view about a pivot: from [middle] degrees to [left], over to [right], and back to
 * [middle], in one run of the animation's duration.
 */
class SwingAnimation(
    private val middle: Float, private val left: Float, private val right: Float,
    private val pivotXType: Int, private val pivotXValue: Float,
    private val pivotYType: Int, private val pivotYValue: Float
) : Animation() {
    private var pivotX = 0f
    private var pivotY = 0f

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth)
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val degrees = when {
            interpolatedTime < 0.25f -> middle + (left - middle) * interpolatedTime * 4
            interpolatedTime < 0.75f -> left + (right - left) * (interpolatedTime - 0.25f) * 2
            else -> right + (middle - right) * (interpolatedTime - 0.75f) * 4
        }
        t.matrix.setRotate(degrees, pivotX, pivotY)
    }
}
