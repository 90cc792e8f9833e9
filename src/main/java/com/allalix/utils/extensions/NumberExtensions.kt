package com.allalix.utils.extensions

import java.math.BigDecimal

/** Rounded half up to digits decimals: 86.25f.toDecimalString(1) gives "86.3". */
fun Float.toDecimalString(digits: Int): String =
        BigDecimal(toString()).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString()
