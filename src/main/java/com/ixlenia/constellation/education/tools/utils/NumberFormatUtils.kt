/*
 * Number helpers that round, truncate, print and parse decimals. Every DecimalFormat here forces
 * '.' as the decimal separator, so its output can be read back by the parse*Safe methods. Those
 * methods turn empty or unparseable text into zero instead of throwing. limitEditableInput
 * combines parsing with truncateToScale to cap a typed value and its number of decimals.
 */
package com.ixlenia.constellation.education.tools.utils

import android.text.Editable
import android.text.SpannableStringBuilder
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object NumberFormatUtils {
    @JvmField
    val instance = this

    fun roundTo2Decimals(value: Double): Double {
        // Default DecimalFormat rounding is half-even; 3.14159 formats as "3.14" and parses back
        // to 3.14.
        val df = DecimalFormat("0.00")
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        df.decimalFormatSymbols = symbols
        val formatted = df.format(value)
        return this.parseDoubleSafe(formatted)
    }

    fun roundTo2DecimalsFloat(value: Float): Float {
        val df = DecimalFormat("0.00")
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        df.decimalFormatSymbols = symbols
        val formatted = df.format(value)
        return this.parseFloatSafe(formatted)
    }

    fun truncateToScale(value: String, scale: Int): BigDecimal {
        var result = BigDecimal.valueOf(0.0)

        if (value.isEmpty()) {
            return result
        }
        // The pattern is "0", then a point and scale zeros: scale 2 gives "0.00", and a scale of 0
        // or less gives "0".
        val format = StringBuffer("0")
        if (scale > 0) {
            format.append(".")
        }
        for (i in 0 until scale) {
            format.append("0")
        }
        val df = DecimalFormat(format.toString())
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        // DOWN truncates toward zero: "3.789" at scale 2 gives 3.78, and "-3.789" gives -3.78.
        df.roundingMode = RoundingMode.DOWN
        df.decimalFormatSymbols = symbols
        try {
            result = BigDecimal(df.format(BigDecimal(value)))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            result = BigDecimal.valueOf(0.0)
        }

        return result
    }

    fun doubleToString(value: Double): String {
        // Whole values print without a fraction: 5.0 gives "5", while 5.25 keeps "5.25".
        return if (value % 1 == 0.0) {
            value.toLong().toString()
        } else {
            value.toString()
        }
    }

    /**
     * Plain notation with trailing zeros omitted: 2000.0 gives "2000", and 1.50 gives "1.5".
     */
    fun formatAndOmit(value: Double): String {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
    }

    fun limitEditableInput(s: Editable, maxValue: Long, maxPoint: Int): Editable {
        // 判断整数部分
        val excess = this.parseDoubleSafe(s.toString()) - maxValue
        // Above the cap, the text is replaced by the cap itself: maxValue 100 and "150.5" give
        // "100". Unparseable text counts as 0.
        return if (excess > 0) {
            SpannableStringBuilder(maxValue.toString())
        } else {
            // 判断小数部分
            if (s.toString().matches(Regex("[0-9]+\\.[0-9]{" + (maxPoint + 1) + ",}"))) {
                SpannableStringBuilder(
                    this.truncateToScale(s.toString(), maxPoint).toString()
                )
            } else {
                s
            }
        }
    }

    /**
     * Empty text gives 0 without an exception; unparseable text prints the stack trace and also
     * gives 0. parseDoubleSafe and parseIntSafe follow the same rule.
     */
    fun parseFloatSafe(value: String): Float {
        var result = 0f
        try {
            if (value.isNotEmpty()) {
                result = value.toFloat()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return result
    }

    fun parseDoubleSafe(value: String): Double {
        var result = 0.0
        try {
            if (value.isNotEmpty()) {
                result = value.toDouble()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return result
    }

    fun parseIntSafe(value: String): Int {
        var result = 0
        try {
            if (value.isNotEmpty()) {
                result = value.toInt()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return result
    }
}
