/*
 * Keeps the calculator display and its preview line in step with the keypad events it receives as
 * an ExtendedListener. Each key goes through CalculatorEngine: onResult appends input and
 * refreshes the preview, onEquals replaces the expression with its value, and onBackspace trims
 * one character and re-previews. The resultShown flag is shared between them. onEquals sets it,
 * and the next onResult or onBackspace reads it to decide whether the shown result is kept or
 * discarded.
 */
package com.ixlenia.constellation.education.tools.widget

import android.widget.EditText
import com.common.core.Analytics
import com.ixlenia.constellation.education.tools.calculator.CalculatorEngine
import com.ixlenia.constellation.education.tools.listener.ExtendedListener
import com.ixlenia.constellation.education.tools.view.DisplayEditText

/**
 * Display holds the typed expression. previewField shows the evaluated preview, cleared once a
 * result is shown.
 */
class CalculatorDisplayController(private val display: DisplayEditText?, private val previewField: EditText?) : ExtendedListener {
    /**
     * True from a successful equals until the next input or backspace key resets it.
     */
    private var resultShown: Boolean = false
    private var textListener: ResultListener? = null

    /**
     * Both fields start empty, and long-click is turned off on both so the text context menu
     * cannot open.
     */
    init {
        display?.text?.clear()
        previewField?.text?.clear()
        display?.isLongClickable = false
        previewField?.isLongClickable = false
    }

    override fun onEquals() {
        // The listener gets the expression as typed, before any evaluation, and even when the
        // guards below skip it.
        textListener?.onResult(display?.text?.toString())
        Analytics.logEvent("/APP/CALCULATOR_KEYBOARD_CLICK", "equal")
        // Evaluates only once per shown result, and not while the preview holds the engine's error
        // message.
        if (!resultShown && previewField?.text.toString() != CalculatorEngine.instance.getErrorMessage()) {
            display?.let {
                if (!it.text.isNullOrEmpty() && CalculatorEngine.instance.isEvaluable(it.text.toString())) {
                    // When evaluate returns null the typed expression stays but is still marked as
                    // a result.
                    CalculatorEngine.instance.evaluate(it.text.toString())?.let { t -> it.text.replace(0, it.length(), t) }
                    it.setAsResult()
                    previewField?.text?.clear()
                    resultShown = true
                }
            }
        }
    }

    override fun onResult(text: String) {
        when (text) {
            "%" -> Analytics.logEvent("/APP/CALCULATOR_KEYBOARD_CLICK", "percent")
        }
        display?.let {
            // After a result, new input starts over unless it continues the result with an operator or percent
            if (resultShown) {
                // Example: with result 12 shown, + gives 12+, while 3 clears first and gives 3.
                if (!CalculatorEngine.instance.isSingleOperator(text) && text != "%") {
                    it.text.clear()
                }
                resultShown = false
            }
            it.setText(CalculatorEngine.instance.appendInput(it.text, text))
            it.showEditing()
            showFormula(it.text.toString())
        }
    }

    override fun onClear() {
        Analytics.logEvent("/APP/CALCULATOR_KEYBOARD_CLICK", "clear")
        display?.text?.clear()
        previewField?.text?.clear()
    }

    override fun onBackspace() {
        Analytics.logEvent("/APP/CALCULATOR_KEYBOARD_CLICK", "delete")
        display?.let {
            // Backspace right after a result removes the whole result, not just its last
            // character.
            if (resultShown) {
                it.text.clear()
                resultShown = false
            }
            if (!it.text.isNullOrEmpty()) {
                // Deleting the last remaining character also empties the preview, since nothing is
                // left to evaluate.
                if (it.text.length == 1) {
                    it.text.clear()
                    previewField?.text?.clear()
                } else {
                    it.setText(it.text.substring(0, it.text.length - 1))
                    it.showEditing()
                    showPreview(it.text.toString())
                }
            }
        }
    }

    private fun showFormula(input: String) {
        // The preview is replaced only when evaluation yields a value, so an unevaluable
        // expression leaves the old preview visible.
        CalculatorEngine.instance.evaluate(input)?.let {
            previewField?.let { f ->
                f.text.replace(0, f.text.length, it)
                f.setSelection(0)
            }
        }
    }

    private fun showPreview(input: String) {
        CalculatorEngine.instance.evaluateInput(input)?.let {
            previewField?.let { f ->
                f.text.replace(0, f.text.length, it)
                f.setSelection(0)
            }
        }
    }

    interface ResultListener {
        fun onResult(text: String?)
    }

    fun setTextListener(textListener: ResultListener?) {
        this.textListener = textListener
    }
}
