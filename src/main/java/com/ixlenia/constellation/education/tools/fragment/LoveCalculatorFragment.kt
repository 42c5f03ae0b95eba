/*
 * Lets the user fill two name inputs by tapping items in a four-column grid of horoscope entries,
 * then opens a compatibility web page for the two names. A grid tap writes the item's name and
 * icon into whichever input has focus, recomputes the button state and moves focus to the next
 * empty input. The button click checks both names, builds the page URL from them and opens it. The
 * two inputs are the only shared state: which one is focused decides where a tap lands, and which
 * one is empty decides where focus goes next.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.common.core.Analytics
import com.ixlenia.constellation.education.tools.adapter.HoroscopeAdapter
import com.ixlenia.constellation.education.tools.utils.AndroidUtils
import com.ixlenia.constellation.education.tools.utils.IntentUtils
import com.ixlenia.constellation.education.tools.utils.Logger
import com.ixlenia.constellation.education.tools.horoscope.HoroscopeItem
import com.ixlenia.constellation.education.tools.horoscope.NameInputView

import weightloss.constellation.education.tools.R

class LoveCalculatorFragment : BaseFragment() {

    /**
     * Each view field stays null until initViews finds it, and every use goes through a null-safe
     * call, so a missing view is skipped rather than failing.
     */
    private var recyclerView: RecyclerView? = null
    private var input1: NameInputView? = null
    private var input2: NameInputView? = null
    private var button: Button? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_compatibility

    override fun initViews() {
        recyclerView = rootView?.findViewById(R.id.rv_comp)
        input1 = NameInputView.fromView(rootView?.findViewById<LinearLayout>(R.id.layout_input_comp1))
        input2 = NameInputView.fromView(rootView?.findViewById<LinearLayout>(R.id.layout_input_comp2))
        button = rootView?.findViewById(R.id.btn_comp)
    }

    override fun onPostViewCreated() {
        // Both inputs start with an empty name and icon resource 0; they differ only in the third
        // argument and in their listener object.
        input1?.bind("", 0, true, EmptyClickListenerOne)
        input2?.bind("", 0, false, EmptyClickListenerTwo)
        val adapter = HoroscopeAdapter(activity)
        recyclerView?.adapter = adapter
        val layoutManager = GridLayoutManager(context, 4)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each cell gets 5.5dp on both sides, so neighbouring cells sit 11dp apart, plus
                // 24dp below every row and nothing above.
                val left = AndroidUtils.dpToPx(context!!, 5.5f)
                val right = AndroidUtils.dpToPx(context!!, 5.5f)
                val bottom = AndroidUtils.dpToPx(context!!, 24f)
                outRect.set(left, 0, right, bottom)
            }
        })
        adapter.setOnHoroscopeClickListener(object :
            HoroscopeAdapter.OnHoroscopeClickListener {
            override fun onHoroscopeClick(
                horoscopeItem: HoroscopeItem?,
                holder: HoroscopeAdapter.HoroscopeViewHolder,
                position: Int
            ) {
                // If neither input has focus, the tap is ignored entirely: nothing is filled, the
                // button is not updated and focus does not move.
                val view = focusedInput()
                if (view != null) {
                    if (horoscopeItem != null) {
                        view.setName(horoscopeItem.name)
                        view.setIconRes(horoscopeItem.iconRes)
                    }
                    // This runs after the name is written, so the filled input no longer counts as
                    // empty. Filling input1 while input2 is empty moves focus to input2; once both
                    // are filled this is null and focus stays where it is.
                    val empty = emptyInput()
                    updateButtonState()
                    focusInput(empty)
                }
            }
        })
        button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val name1 = input1?.name
                val name2 = input2?.name
                // TextUtils.isEmpty is true for both null and "", so a missing input view also
                // shows the toast and stops here.
                if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
                    Toast.makeText(
                        view.context,
                        view.context.getString(R.string.toast_select_compatibility),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // The URL is logged, then opened in the host activity with the localized
                // compatibility string as the third argument.
                val url: String = IntentUtils.buildCompatibilityUrl(name1, name2)
                Logger.log("LoveCalc", "url = $url")
                IntentUtils.openWebPage(
                    activity,
                    url,
                    activity!!.getString(R.string.compatibility)
                )
            }
        })
        // Gives focus at start so that the first grid tap has an input to fill.
        focusEmptyInput()
    }

    private fun focusEmptyInput() {
        // When both inputs are already filled, input1 gets focus.
        focusInput(emptyInput() ?: input1)
    }

    private fun focusInput(input: NameInputView?) {
        input?.requestFocus()
    }

    /**
     * input1 is checked first. This returns null when neither input is focused or when the views
     * are missing.
     */
    fun focusedInput(): NameInputView? {
        return if (input1 != null && input1?.isFocused!!) {
            input1
        } else {
            if (input2 != null && input2?.isFocused!!) {
                input2
            } else null
        }
    }

    /**
     * Returns the first empty input in the order input1, input2. Null means both inputs have
     * names, which is what enables the button.
     */
    private fun emptyInput(): NameInputView? {
        return if (input1 != null && input1?.isNameEmpty!!) {
            input1
        } else {
            if (input2 != null && input2?.isNameEmpty!!) {
                input2
            } else null
        }
    }

    // The button is enabled only once both inputs are filled in.
    private fun updateButtonState() {
        // This is called only from the grid-tap handler, so until the first tap the button keeps
        // the enabled state set by the layout.
        val isEnabled = emptyInput() == null
        button?.setEnabled(isEnabled)
    }

    override fun onResume() {
        super.onResume()
        // Focus is reset on every resume, and the analytics event is logged each time the fragment
        // resumes.
        focusEmptyInput()
        Analytics.logEvent("/APP/LOVE_CALCULATOR_SHOW")
    }

    companion object {
        /**
         * The arguments bundle is empty, because this fragment reads no arguments.
         */
        fun newInstance(): LoveCalculatorFragment {
            val args =
                Bundle()
            val fragment =
                LoveCalculatorFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
