/*
 * Skinnable edit field with two display modes. Result mode paints all text in one color and puts
 * the cursor at the start. Editing mode uses the normal color and repaints each operator character
 * in a third color. The three colors come from resource ids read from attributes. They are
 * re-resolved through the skin library at construction and on every applySkin(), and then the
 * current mode is reapplied so existing text picks up the new colors.
 */
package com.ixlenia.constellation.education.tools.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import weightloss.constellation.education.tools.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatEditText
import skin.support.widget.SkinCompatHelper

class DisplayEditText : SkinCompatEditText {
    /**
     * Fallback colors, kept unless all three color attributes resolve to non-zero ids.
     */
    private var resultColor: Int = 0xFF1DC092.toInt()
    private var normalColor: Int = 0xFFFFFFFF.toInt()
    private var operatorColor: Int = 0xFF1DC092.toInt()
    /**
     * Chooses which mode applyColors reapplies.
     */
    private var showingResult = false
    /**
     * Resource ids, 0 when the attribute is absent; each is replaced by its skin-checked id on
     * every applyColors call.
     */
    private var normalColorAttr: Int = 0
    private var resultColorAttr: Int = 0
    private var operatorColorAttr: Int = 0
    private val operators: ArrayList<Char> = arrayListOf('÷', '-', '×', '+')


    constructor(context: Context) : super(context) {
        readAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        readAttributes(attrs, defStyleAttr)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.DisplayEditText,
            defStyleAttr, 0
        )
        if (typedArray.hasValue(R.styleable.DisplayEditText_normalTextColor)) {
            normalColorAttr = typedArray.getResourceId(
                R.styleable.DisplayEditText_normalTextColor,
                0
            )
        }
        if (typedArray.hasValue(R.styleable.DisplayEditText_resultTextColor)) {
            resultColorAttr = typedArray.getResourceId(
                R.styleable.DisplayEditText_resultTextColor,
                0
            )
        }
        if (typedArray.hasValue(R.styleable.DisplayEditText_operatorTextColor)) {
            operatorColorAttr = typedArray.getResourceId(
                R.styleable.DisplayEditText_operatorTextColor,
                0
            )
        }
        typedArray.recycle()
        // Applies the colors once at construction; showingResult starts false, so this runs
        // showEditing.
        applyColors()

    }

    /**
     * Colors are resolved again after super.applySkin(), and the current mode is reapplied with them.
     */
    override fun applySkin() {
        super.applySkin()
        applyColors()
    }


    private fun applyColors() {
        run {
            normalColorAttr = SkinCompatHelper.checkResourceId(normalColorAttr)
            resultColorAttr = SkinCompatHelper.checkResourceId(resultColorAttr)
            operatorColorAttr = SkinCompatHelper.checkResourceId(operatorColorAttr)
        }
        // If any id is 0, all three colors keep their previous values, so attribute colors are
        // never mixed with the defaults.
        if (normalColorAttr != 0 && resultColorAttr != 0 && operatorColorAttr != 0) {
            resultColor = SkinCompatResources.getColor(context, resultColorAttr)
            normalColor = SkinCompatResources.getColor(context, normalColorAttr)
            operatorColor = SkinCompatResources.getColor(context, operatorColorAttr)
        }
        if (showingResult) {
            setAsResult()
        } else {
            showEditing()
        }
    }

    fun setAsResult() {
        showingResult = true
        setTextColor(resultColor)
        // Moves the cursor to the start of the text.
        setSelection(0)
    }

    fun showEditing() {
        showingResult = false
        setTextColor(normalColor)
        // Texts of 0 or 1 characters get no span work; a single character could not be highlighted
        // anyway, because index 0 is skipped.
        if (text.length > 1) {
            // Old operator spans are removed before the copy, so highlights do not pile up or stay
            // on characters that are no longer operators.
            text.clearSpans()
            val spanString = SpannableString(text)
            val length = this.text.length
            // Index 0 is skipped, so a leading '-' keeps the normal color: "-5+3" highlights only
            // the '+'.
            for (i in 1 until length) {
                if (operators.contains(text[i])) {
                    spanString.setSpan(
                        ForegroundColorSpan(this.operatorColor),
                        i, i.plus(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Replacing the text resets the cursor, so it is put back at the end.
            setText(spanString)
            setSelection(text.length)
        }
    }
}
