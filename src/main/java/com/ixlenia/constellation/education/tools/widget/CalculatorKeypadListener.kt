/*
 * Wires the calculator keypad by mapping each key's view id to a ToolCard, registering itself as
 * the click listener on each card icon and forwarding clicks to an ExtendedListener. Input keys
 * pass their card text to onResult, while equal, backspace and clear call the matching callback
 * methods. Two persisted SharedPrefs values add side behaviour. A first_add_lover flag keeps a red
 * badge on the skin key until it is pressed, and an equal_click_times counter triggers the rate
 * guide. The skin key opens SkinListActivity for a result.
 */
package com.ixlenia.constellation.education.tools.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.common.core.prefs.SharedPrefs
import weightloss.constellation.education.tools.R
import com.ixlenia.constellation.education.tools.activity.SkinListActivity
import com.ixlenia.constellation.education.tools.card.ToolCard
import com.ixlenia.constellation.education.tools.listener.ExtendedListener
import com.ixlenia.constellation.education.tools.rate.RateGuide

/**
 * Routes keypad clicks to the callback. Input keys send their card text; equal, backspace and
 * clear map to onEquals, onBackspace and onClear.
 */
class CalculatorKeypadListener(view: View?, private val callback: ExtendedListener?) : View.OnClickListener {

    /**
     * Keyed by view id so onClick can look up the text of the card that was tapped.
     */
    private val buttons = HashMap<Int, ToolCard>()
    private var redPoint: ImageView? = null

    init {
        buttons.clear()
        buttons[R.id.button_0] = ToolCard(R.id.button_0, view?.findViewById(R.id.button_0), "0")
        buttons[R.id.button_1] = ToolCard(R.id.button_1, view?.findViewById(R.id.button_1), "1")
        buttons[R.id.button_2] = ToolCard(R.id.button_2, view?.findViewById(R.id.button_2), "2")
        buttons[R.id.button_3] = ToolCard(R.id.button_3, view?.findViewById(R.id.button_3), "3")
        buttons[R.id.button_4] = ToolCard(R.id.button_4, view?.findViewById(R.id.button_4), "4")
        buttons[R.id.button_5] = ToolCard(R.id.button_5, view?.findViewById(R.id.button_5), "5")
        buttons[R.id.button_6] = ToolCard(R.id.button_6, view?.findViewById(R.id.button_6), "6")
        buttons[R.id.button_7] = ToolCard(R.id.button_7, view?.findViewById(R.id.button_7), "7")
        buttons[R.id.button_8] = ToolCard(R.id.button_8, view?.findViewById(R.id.button_8), "8")
        buttons[R.id.button_9] = ToolCard(R.id.button_9, view?.findViewById(R.id.button_9), "9")
        buttons[R.id.button_percent] = ToolCard(R.id.button_percent, view?.findViewById(R.id.button_percent), "%")
        buttons[R.id.button_point] = ToolCard(R.id.button_point, view?.findViewById(R.id.button_point), ".")
        buttons[R.id.button_plus] = ToolCard(R.id.button_plus, view?.findViewById(R.id.button_plus), "+")
        buttons[R.id.button_divide] = ToolCard(R.id.button_divide, view?.findViewById(R.id.button_divide), "÷")
        buttons[R.id.button_multiply] = ToolCard(R.id.button_multiply, view?.findViewById(R.id.button_multiply), "×")
        buttons[R.id.button_minus] = ToolCard(R.id.button_minus, view?.findViewById(R.id.button_minus), "-")

        // Action keys carry no input text
        buttons[R.id.button_skin] = ToolCard(R.id.button_skin, view?.findViewById(R.id.button_skin))
        buttons[R.id.button_backspace] = ToolCard(R.id.button_backspace, view?.findViewById(R.id.button_backspace))
        buttons[R.id.button_clear] = ToolCard(R.id.button_clear, view?.findViewById(R.id.button_clear))
        buttons[R.id.button_equal] = ToolCard(R.id.button_equal, view?.findViewById(R.id.button_equal))

        for (card in buttons.values) {
            // Cards whose view was not found have a null icon and get no listener.
            card.icon?.setOnClickListener(this)
        }

        // The flag defaults to true, so the badge shows on each launch until hideRedPoint stores
        // false.
        if (SharedPrefs.getInstance().getBoolean("first_add_lover", true)) {
            redPoint = view?.findViewById(R.id.red_point)
            redPoint?.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        // With no callback every key is ignored, including skin and equal, so neither the skin
        // screen nor the equal counter runs.
        if (callback == null || view == null) return
        when (view.id) {
            R.id.button_0,
            R.id.button_1,
            R.id.button_2,
            R.id.button_3,
            R.id.button_4,
            R.id.button_5,
            R.id.button_6,
            R.id.button_7,
            R.id.button_8,
            R.id.button_9,
            R.id.button_point,
            R.id.button_percent,
            R.id.button_plus,
            R.id.button_divide,
            R.id.button_multiply,
            R.id.button_minus -> {
                // The text comes from the map, not the view, so a key sends whatever string its
                // card was built with, for example × for the multiply key.
                if (buttons.containsKey(view.id)) {
                    buttons[view.id]?.let { callback.onResult(it.text) }
                }
            }
            R.id.button_equal -> {
                callback.onEquals()
                // Counted after the callback, on each equal press, whether or not the expression
                // could be evaluated.
                countEqualClick(view.context)
            }
            R.id.button_skin -> {
                hideRedPoint()
                // The result returns to the hosting Activity's onActivityResult with request code
                // 3.
                val intent = Intent(view.context, SkinListActivity::class.java)
                (view.context as Activity).startActivityForResult(intent, 3)
            }
            R.id.button_backspace -> { callback.onBackspace() }
            R.id.button_clear -> { callback.onClear() }
        }
    }

    /**
     * Writing false makes the badge stay hidden in later instances as well as this one.
     */
    fun hideRedPoint() {
        redPoint?.visibility = View.GONE
        SharedPrefs.getInstance().putBoolean("first_add_lover", false)
    }

    // Counts equal presses up to 4 and shows the rate guide on the third one
    fun countEqualClick(context: Context) {
        // Example: a stored 2 becomes 3, the rate guide is tried and 3 is saved. The next press
        // saves 4 without the guide, and once 4 is stored nothing changes.
        var count = SharedPrefs.getInstance().getInt("equal_click_times", 0)
        if (count < 4) {
            count += 1
            if (count == 3) {
                RateGuide.tryShowRateGuide(context)
            }
            SharedPrefs.getInstance().putInt("equal_click_times", count)
        }
    }
}
