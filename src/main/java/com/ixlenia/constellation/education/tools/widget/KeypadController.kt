/*
 * Drives an on-screen numeric keypad panel that edits whichever EditText has focus, in place of
 * the system keyboard. attachTo stores the field, wraps its focus listener and suppresses the soft
 * keyboard. From then on, focus events pick the active field, set whether a decimal point is
 * allowed, and show or hide the panel. Each key image sends its click to onClick, which edits the
 * field's Editable at the current selection. The click handler, the focus listener and the show
 * and hide methods share the active field, the decimal flag and the visible flag.
 */
package com.ixlenia.constellation.education.tools.widget

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.ixlenia.constellation.education.tools.card.ToolCard
import com.ixlenia.constellation.education.tools.listener.SimpleListener
import weightloss.constellation.education.tools.R
import java.lang.reflect.InvocationTargetException

/**
 * view is the keypad panel root, and the key images are looked up inside it, so a null view leaves
 * every key without a listener. Only the clear key notifies mListener.
 */
class KeypadController(private val view: View?, private val mListener: SimpleListener) : View.OnClickListener {

    /**
     * This is the field that key presses edit, and it is replaced by whichever field gains focus.
     * Key presses are ignored while it is null.
     */
    private var inputField: EditText? = null
    /**
     * Set from the focused field's input type, it gates the point key and changes how the zero key
     * behaves.
     */
    private var allowDecimal: Boolean = false
    /**
     * Set only by showPanel and hidePanel, and read through isVisible.
     */
    private var visible: Boolean = false

    /**
     * Keyed by view id, so onClick can look up the text a key inserts. Action keys such as
     * backspace carry no text.
     */
    private val keys: HashMap<Int, ToolCard> = HashMap()

    init {
        keys.clear()
        keys.put(R.id.button_0, ToolCard(R.id.button_0, view?.findViewById<ImageView>(R.id.button_0), "0"))
        keys.put(R.id.button_1, ToolCard(R.id.button_1, view?.findViewById<ImageView>(R.id.button_1), "1"))
        keys.put(R.id.button_2, ToolCard(R.id.button_2, view?.findViewById<ImageView>(R.id.button_2), "2"))
        keys.put(R.id.button_3, ToolCard(R.id.button_3, view?.findViewById<ImageView>(R.id.button_3), "3"))
        keys.put(R.id.button_4, ToolCard(R.id.button_4, view?.findViewById<ImageView>(R.id.button_4), "4"))
        keys.put(R.id.button_5, ToolCard(R.id.button_5, view?.findViewById<ImageView>(R.id.button_5), "5"))
        keys.put(R.id.button_6, ToolCard(R.id.button_6, view?.findViewById<ImageView>(R.id.button_6), "6"))
        keys.put(R.id.button_7, ToolCard(R.id.button_7, view?.findViewById<ImageView>(R.id.button_7), "7"))
        keys.put(R.id.button_8, ToolCard(R.id.button_8, view?.findViewById<ImageView>(R.id.button_8), "8"))
        keys.put(R.id.button_9, ToolCard(R.id.button_9, view?.findViewById<ImageView>(R.id.button_9), "9"))
        keys.put(R.id.button_shrink, ToolCard(R.id.button_shrink, view?.findViewById<ImageView>(R.id.button_shrink)))
        keys.put(R.id.button_point, ToolCard(R.id.button_point, view?.findViewById<ImageView>(R.id.button_point), '.'.toString()))
        keys.put(R.id.button_backspace, ToolCard(R.id.button_backspace, view?.findViewById<ImageView>(R.id.button_backspace)))
        keys.put(R.id.button_clear, ToolCard(R.id.button_clear, view?.findViewById<ImageView>(R.id.button_clear)))
        keys.put(R.id.button_previous, ToolCard(R.id.button_previous, view?.findViewById<ImageView>(R.id.button_previous)))
        keys.put(R.id.button_next, ToolCard(R.id.button_next, view?.findViewById<ImageView>(R.id.button_next)))

        // Registers this controller as the click listener of every key image found in the panel.
        for (data in keys.values) {
            val icon = data.icon
            icon?.setOnClickListener(this)
        }
    }

    val isVisible: Boolean
        get() = visible

    override fun onClick(view: View?) {
        if (inputField == null) {
            return
        }
        // The text and selection are read once before any edit, so later checks and inserts use
        // the pre-edit values. text is the live Editable, so changes show in the field at once.
        val text = inputField!!.text
        val editTextString = text.toString()
        val selectionStart = inputField!!.selectionStart
        val selectionEnd = inputField!!.selectionEnd


        when (view?.id) {
            // In decimal mode a zero is refused only when the field is exactly "0", so "0" stays
            // "0" but "0." becomes "0.0". In integer mode a zero is refused at position 0, so no
            // leading zero can be typed.
            R.id.button_0 -> if (allowDecimal) {
                if (keys.containsKey(view!!.id) && editTextString != "0") {
                    text.delete(selectionStart, selectionEnd)
                    keys[view.id]?.let { text.insert(selectionStart, it.text) }
                }
            } else if (keys.containsKey(view!!.id) && selectionStart > 0) {
                text.delete(selectionStart, selectionEnd)
                keys[view.id]?.let { text.insert(selectionStart, it.text) }
            }
            // A selection is replaced by the digit. A field holding only "0" is cleared first, so
            // pressing 5 on "0" gives "5" rather than "05".
            R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9 -> {
                if (selectionEnd - selectionStart > 0) {
                    text.delete(selectionStart, selectionEnd)
                }

                if (keys.containsKey(view!!.id)) {
                    keys[view.id]?.let { key ->
                        if (editTextString == "0") {
                            text.clear()
                            text.insert(0, key.text)
                        } else {
                            text.insert(selectionStart, key.text)
                        }
                    }
                }
            }
            R.id.button_shrink -> hidePanel()
            R.id.button_point -> {
                if (!allowDecimal) {
                    return
                }
                if (selectionEnd - selectionStart > 0) {
                    text.delete(selectionStart, selectionEnd)
                }

                // At most one point is allowed. A point typed into an empty field or at position 0
                // gets a leading zero, e.g. "5" with the cursor at 0 becomes "0.5". The checks read
                // the text after the selection is gone.
                if (text.isEmpty()) {
                    text.insert(selectionStart, "0.")
                } else if (!text.contains(".")) {
                    if (selectionStart == 0) {
                        text.insert(selectionStart, "0.")
                    } else {
                        text.insert(selectionStart, ".")
                    }
                }
            }
            R.id.button_backspace -> {
                // A selection is removed as a whole, and nothing else is deleted.
                if (selectionEnd - selectionStart > 0) {
                    text.delete(selectionStart, selectionEnd)
                    return
                }
                if (text.isEmpty()) {
                    return
                }
                if (selectionStart <= 0) {
                    return
                }
                // Deleting the digit before a point in second position removes both, so "3.5" with
                // the cursor at 1 becomes "5" and the text never starts with a bare point.
                if (text.length >= 2 && selectionStart == 1 && text[1] == '.') {
                    text.delete(selectionStart - 1, selectionStart + 1)
                } else {
                    text.delete(selectionStart - 1, selectionStart)
                }
            }
            // The clear key edits nothing itself. It only notifies mListener.
            R.id.button_clear -> mListener.onFinish()
            // Previous and next move the cursor one position and stop at the ends, and any
            // selection collapses to a plain cursor.
            R.id.button_previous -> {
                if (selectionStart <= 0) {
                    return
                }
                inputField!!.setSelection(selectionStart - 1)
            }
            R.id.button_next -> {
                if (selectionStart >= text.length) {
                    return
                }
                inputField!!.setSelection(selectionStart + 1)
            }
            else -> {
            }
        }
    }

    /**
     * The field is stored first because both helpers below act on inputField.
     */
    fun attachTo(editText: EditText?, listener: View.OnFocusChangeListener?) {
        inputField = editText
        setFocusListener(listener)
        hideSoftKeyboard()
    }

    private fun setFocusListener(listener: View.OnFocusChangeListener?) {

        // The caller's listener runs first, then the keypad reacts to the same focus change.
        inputField?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                listener?.onFocusChange(view, hasFocus)
                if (hasFocus) {
                    // Any field carrying this listener becomes the target when it gains focus, so
                    // one controller can serve several fields.
                    inputField = view as EditText
                    val inType = view.inputType
                    // bit 13 of the input type is the decimal number flag
                    if (1 == inType shr 13 and 1) {
                        allowDecimal = true
                    } else {
                        allowDecimal = false
                    }
                    showPanel()
                } else {
                    // On blur a trailing point is dropped, so "12." becomes "12".
                    if (view is EditText) {
                        if (!view.text.isEmpty()) {
                            if (view.text.last() == '.') {
                                view.setText(view.text.subSequence(0, view.length() - 1))
                            }
                        }
                    }

                    // hidePanel sets visible to false before clearing focus, so the blur it causes
                    // lands here with isVisible false and does not hide again.
                    if (isVisible) {
                        hidePanel()
                    }
                }
            }
        }
    }

    private fun hideSoftKeyboard() {

        // keep the system keyboard from opening when the field gains focus
        try {
            val editTextClass: Class<*> = EditText::class.java
            val method = editTextClass.getMethod("setShowSoftInputOnFocus", *arrayOf(java.lang.Boolean.TYPE))
            method?.isAccessible = true
            method?.invoke(inputField, *arrayOf<Any>(java.lang.Boolean.valueOf(false)))
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        // Also hides any soft keyboard already showing for the field's window.
        val imm = view?.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(inputField?.windowToken, 0)
    }

    private fun showPanel() {
        // Only animates when the panel was not already visible. Moving focus between fields hides
        // it on the old field's blur first, so the slide-in plays again.
        if (view == null || view.visibility != View.VISIBLE) {
            view?.visibility = View.VISIBLE
            visible = true
            animatePanel(true)
        }
    }

    fun hidePanel() {
        // Does nothing when the panel is absent or already hidden.
        if (view != null && view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
            visible = false
            // Clearing focus fires the field's blur handler, which trims a trailing point.
            inputField?.clearFocus()
            animatePanel(false)
        }
    }

    /**
     * Picks the slide-in or slide-out animation resource and plays it on the panel.
     */
    private fun animatePanel(show: Boolean) {
        val panelAnim: Animation
        if (show) {
            panelAnim = AnimationUtils.loadAnimation(view?.context, R.anim.anim_bottom_in)
        } else {
            panelAnim = AnimationUtils.loadAnimation(view?.context, R.anim.anim_bottom_out)
        }
        view?.startAnimation(panelAnim)
    }
}
