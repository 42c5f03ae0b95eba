/*
 * Filters calculator key presses into an editable expression and turns the finished expression
 * into a result string. appendInput looks at the last character already typed and the new key,
 * then appends the key, replaces the last character or two, or ignores the key. It uses
 * getTrailingNumber, digitCount and isDecimalTooLong to limit the number being typed.
 * evaluateInput first trims trailing characters that are neither digits nor '%', then passes the
 * rest to evaluate. evaluate maps ×, ÷ and % to EvalEx syntax, computes with 15 significant digits
 * and chooses the output notation by magnitude.
 */
package com.ixlenia.constellation.education.tools.calculator

import android.text.Editable
import com.cootek.business.bbase
import com.udojava.evalex.Expression
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import weightloss.constellation.education.tools.R

object CalculatorEngine {
    /**
     * Gives Java callers a static CalculatorEngine.instance field that points to this object.
     */
    @JvmField
    val instance = this


    private val MAX_PLAIN_VALUE = BigDecimal("100000000000000")
    /**
     * Built from a double, so it holds that double's exact binary value rather than exactly
     * 10^-15.
     */
    private val MIN_PLAIN_VALUE = BigDecimal(1.0E-15)
    /**
     * Keeps 15 significant digits, rounding half up; for example, 2÷3 becomes 0.666666666666667.
     */
    private val MATH_CONTEXT = MathContext(15, RoundingMode.HALF_UP)

    /**
     * Only the first character of input is used, and empty input changes nothing. The Editable is
     * changed in place and returned.
     */
    fun appendInput(curExpression: Editable, input: String) : Editable {
        if (input.isNotEmpty()) {
            val inputChar = input[0]
            val curLastChar: Char
            if (curExpression.isEmpty()) {
                // Only a digit, a dot or a minus sign can start an expression; a first '×' is
                // ignored.
                return if (isDigitOrDot(inputChar) || '-' == inputChar) {
                    curExpression.append(inputChar)
                } else {
                    curExpression
                }
            } else {
                curLastChar = curExpression[curExpression.length - 1]
                when {
                    // deal with % input
                    curLastChar == '%' && !isOperator(inputChar) -> {
                        return curExpression
                    }
                    // deal with a trailing decimal point
                    curLastChar == '.' -> {
                        // ignore non-digit input after a lone decimal point
                        if ((curExpression.length == 1
                                || isOperator(curExpression[curExpression.length - 2]))
                            && ('0' > inputChar || '9' < inputChar)) {
                            return curExpression
                        }
                        // 0.% -> 0% / 0.÷ -> 0÷ / 0.. -> 0.
                        if (isOperator(inputChar) || '%' == inputChar || '.' == inputChar) {
                            return curExpression.replace(curExpression.length - 1,
                                curExpression.length, inputChar.toString())
                        }
                    }
                    // replace sign case
                    curLastChar == '-' && curExpression.length == 1 -> {
                        if ('0' <= inputChar && '9' >= inputChar) {
                            return curExpression.append(inputChar)
                        } else {
                            return curExpression
                        }
                    }
                    // An operator after ×, ÷ or '-' follows these rules. The same operator again
                    // is ignored. A different non-minus operator replaces the last one, or "×-" as
                    // a pair, so "5×-" followed by "+" becomes "5+". '-' after '+' replaces it.
                    // '-' after × or ÷ falls through and is appended, giving a negative operand
                    // such as "5×-".
                    isOperator(inputChar) -> {
                        if (isOperator(curLastChar)) {
                            if (curLastChar == inputChar) {
                                return curExpression
                            } else if (inputChar != '-') {
                                // replace operator case
                                return if (curExpression.length >= 2
                                    && curLastChar == '-'
                                    && isOperator(curExpression[curExpression.length - 2])) {
                                    curExpression.replace(curExpression.length - 2,
                                        curExpression.length, inputChar.toString())
                                } else {
                                    curExpression.replace(curExpression.length - 1,
                                        curExpression.length, inputChar.toString())
                                }
                                // potential replace minus case
                            } else if (curLastChar == '+') {
                                // change +- to -
                                return curExpression.replace(curExpression.length - 1,
                                    curExpression.length, inputChar.toString())
                            }
                        }
                    }
                    else -> {
                        // Here the last character is a digit or an operator. After an operator the
                        // trailing number is "", so its count is 0.
                        val trailingNumber : String = getTrailingNumber(curExpression.toString())
                        val digitCount : Int = digitCount(trailingNumber)
                        when {
                            '%' == inputChar -> return if (!isOperator(curLastChar)) {
                                curExpression.append(inputChar)
                            } else {
                                curExpression
                            }
                            // A number may hold at most 15 digits, one dot and 8 decimals:
                            // "1.1234567" accepts one more digit, while "1.12345678" does not.
                            digitCount >= 15 || inputChar == '.' && trailingNumber.indexOf('.') >= 0
                                || isDecimalTooLong(trailingNumber) -> return curExpression
                            else -> return curExpression.append(inputChar)
                        }
                    }
                }
                return curExpression.append(inputChar)
            }
        }
        return curExpression
    }

    private fun digitCount(s: String): Int {
        // The dot is not counted, so "123.45" gives 5.
        return if (s.indexOf('.') >= 0) s.length - 1 else s.length
    }

    /**
     * Scans back to the first character that is neither a digit nor a dot: "12+3.5" gives "3.5",
     * "12+" gives "", and "42" gives the whole string. A sign is never included.
     */
    fun getTrailingNumber(expression: String) : String {
        if (expression.isNotEmpty() && isDigitOrDot(expression[expression.length - 1])) {
            for (i : Int in expression.length - 1 downTo 0) {
                if (!isDigitOrDot(expression[i])) {
                    return expression.substring(i + 1)
                }
                if (i == 0) {
                    return expression
                }
            }
        }
        return ""
    }

    fun isDecimalTooLong(s : String) : Boolean {
        val dotIndex = s.indexOf('.')
        return (dotIndex >= 0 && s.length - dotIndex > 8)
    }

    fun isDigitOrDot(c : Char) : Boolean {
        return (c in '0'..'9') || c == '.'
    }

    /**
     * True only for a one-character operator string; an empty string gives false.
     */
    fun isSingleOperator(string: String) : Boolean {
        return if (string.length == 1) isOperator(string[0]) else false
    }

    fun isOperator(c: Char) : Boolean {
        return c == '÷' || c == '-' || c == '×' || c == '+'
    }

    /**
     * Returns null for empty input, for input ending in an operator or a dot, or when eval yields
     * null. '%' becomes "/100", so "50%" evaluates 50/100 = 0.5.
     */
    fun evaluate(expressionString : String) : String? {
        if (isEvaluable(expressionString)) {
            val evalExpression = expressionString.replace('×', '*')
                .replace('÷', '/')
                .replace("%", "/100")
            try {
                val result = Expression(evalExpression, MATH_CONTEXT).eval()?: return null

                // Results whose size is strictly inside this range print in plain notation, whatever
                // their sign. Zero and large or tiny values go through toString, which can use
                // exponent notation.
                if (result.abs() < MAX_PLAIN_VALUE && result.abs() > MIN_PLAIN_VALUE) {
                    return result.toPlainString()
                }
                return result.toString()
            } catch (e: Exception) {
                // Any exception from parsing or evaluation is turned into the error text instead
                // of a result.
                e.printStackTrace()
                return getErrorMessage()
            }
        }
        return null
    }

    fun evaluateInput(expressionString: String): String? {
        // Trailing operators and dots are removed first, so "12+3." evaluates as "12+3". "5×-"
        // becomes "5", and "+" becomes "", which yields null.
        return evaluate(stripTrailingOperators(expressionString))
    }

    fun isEvaluable(expressionString: String) : Boolean {
        if (expressionString.isEmpty()) {
            return false
        }
        val lastChar : Char = expressionString[expressionString.length - 1]
        return !isOperator(lastChar) && lastChar != '.'
    }

    fun stripTrailingOperators(expressionString: String) : String {
        var returnString : String = expressionString
        while (returnString.isNotEmpty()) {
            // Stops at the first trailing digit or '%'. Every other character is dropped one at a
            // time.
            if (('0' <= returnString[returnString.length-1]
                    && '9' >= returnString[returnString.length-1])
                || returnString[returnString.length-1] == '%') {
                break
            } else {
                returnString = returnString.substring(0, returnString.length-1)
            }
        }
        return returnString
    }

    fun getErrorMessage() : String {
        // Reads the R.string.error resource through bbase.app().
        return bbase.app().getString(R.string.error)
    }
}
