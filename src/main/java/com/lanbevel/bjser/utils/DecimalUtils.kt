package com.lanbevel.bjser.utils

import java.math.BigDecimal
import java.math.RoundingMode

object DecimalUtils {
    /** Cut to 2 decimals without rounding: 12.349 gives 12.34. */
    fun notRound(value: Double) = BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toDouble()
}
