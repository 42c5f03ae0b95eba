/*
 * Computes body mass index and basal metabolic rate from the height, weight and age typed on a
 * custom keypad, plus a gender toggle. initViews binds the views, attaches each field to the
 * keypad with focus styling, and starts the results disabled. onPostViewCreated then adds the
 * tap-to-dismiss gesture, the gender switch and one text watcher per field. Each edit parses its
 * field into the shared height, weight or age value and calls calculate, which puts defaults in
 * place of empty fields, writes both results, and enables them only once real values exist.
 * addInputWatcher skips null fields, so initViews must run first or no watchers get added.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.os.Bundle
import android.support.v4.view.GestureDetectorCompat
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.common.core.Analytics
import com.ixlenia.constellation.education.tools.listener.SimpleListener
import com.ixlenia.constellation.education.tools.utils.NumberFormatUtils
import com.ixlenia.constellation.education.tools.widget.KeypadController

import skin.support.content.res.SkinCompatResources

import weightloss.constellation.education.tools.R

class HealthCalculatorFragment : BaseFragment(),
        SimpleListener {

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    companion object {
        fun newInstance(): HealthCalculatorFragment {
            val args = Bundle()
            val fragment = HealthCalculatorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Used by the getters below when a field is empty, so results show before anything is typed.
     */
    private val defaultWeight = 50f
    private val defaultHeight = 165f
    private val defaultAge = 25
    private val bmrJudgeFactorA = 18.3f
    /**
     * Equals the female BMR for the default inputs: 9.6*50 + 1.8*165 - 4.7*25 + 655 = 480 + 297 -
     * 117.5 + 655 = 1314.5.
     */
    private val bmrJudgeFactorB = 1314.5f
    /**
     * Compared against a field's hint, not its text.
     */
    private val zero = "0"

    private var keyboard: KeypadController? = null

    private var edtHeight: EditText? = null
    private var edtWeight: EditText? = null
    private var edtAge: EditText? = null
    private var inputEdits: ArrayList<EditText>? = null

    private var cm: TextView? = null
    private var kg: TextView? = null

    private var gender: View? = null
    private var maleGender: View? = null
    private var femaleGender: View? = null

    /**
     * Picks the BMR formula; it starts false, which matches the female branch.
     */
    private var isMale: Boolean = false

    /**
     * Last parsed user entries, 0 while a field is empty; calculate checks these, not the
     * defaults, to decide whether results are enabled.
     */
    private var height: Float = 0.0f
    private var weight: Float = 0.0f
    private var age: Int = 0
    /**
     * Holds the BMI as parsed back from the displayed text, so the category thresholds use the
     * rounded value that is shown.
     */
    private var bmiValue: Float = 0.0f

    private var bmiImg: ImageView? = null
    private var bmrImg: ImageView? = null

    private var bmiText: TextView? = null
    private var bmrText: TextView? = null

    private var bmi: TextView? = null
    private var bmiJudge: TextView? = null

    private var bmr: TextView? = null
    private var bmrJudge: TextView? = null

    private var healthPanel: View? = null
    private var scrollView: View? = null

    override fun getLayoutId() = R.layout.fragment_health_calculator

    override fun initViews() {
        // The fragment passes itself as the keypad's listener, which is how onFinish gets called.
        keyboard = KeypadController(rootView?.findViewById(R.id.input_keyboard), this)

        edtHeight = rootView?.findViewById(R.id.edit_text_height)
        edtWeight = rootView?.findViewById(R.id.edit_text_weight)
        edtAge = rootView?.findViewById(R.id.edit_text_age)

        cm = rootView?.findViewById(R.id.cm)
        kg = rootView?.findViewById(R.id.kg)

        gender = rootView?.findViewById(R.id.gender_switch)
        femaleGender = rootView?.findViewById(R.id.gender_female)
        maleGender = rootView?.findViewById(R.id.gender_male)

        bmi = rootView?.findViewById(R.id.bmi_result)
        bmiJudge = rootView?.findViewById(R.id.bmi_description)

        bmr = rootView?.findViewById(R.id.bmr_result)
        bmrJudge = rootView?.findViewById(R.id.bmr_description)

        bmiText = rootView?.findViewById(R.id.text_bmi)
        bmrText = rootView?.findViewById(R.id.text_bmr)
        bmiImg = rootView?.findViewById(R.id.ic_bmi)
        bmrImg = rootView?.findViewById(R.id.ic_bmr)

        healthPanel = rootView?.findViewById(R.id.health_panel)
        scrollView = rootView?.findViewById(R.id.scroll_view)

        // The !! makes this throw if any of the three fields is missing from the layout.
        inputEdits = arrayListOf(edtHeight!!, edtWeight!!, edtAge!!)

        // On focus the field is highlighted and its hint cleared. On blur it turns gray only if
        // empty, and its default hint comes back, which the value getters later compare with zero.
        keyboard?.attachTo(edtHeight, View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (hasFocus) {
                edtHeight?.setBackgroundResource(R.drawable.rectangle_corner_r4)
                cm?.setTextColor(SkinCompatResources.getColor(context, R.color.theme_primary))
                edtHeight?.setHint("")
            } else {
                if (TextUtils.isEmpty(edtHeight?.text)) {
                    edtHeight?.setBackgroundResource(R.drawable.rectangle_corner_gray_r4)
                    cm?.setTextColor(SkinCompatResources.getColor(context, R.color.calendar_not_highlighted))
                } else {
                    edtHeight?.setBackgroundResource(R.drawable.rectangle_corner_r4)
                    cm?.setTextColor(SkinCompatResources.getColor(context, R.color.theme_primary))
                }
                edtHeight?.setHint(context.resources.getString(R.string.default_height))
            }
        })

        keyboard?.attachTo(edtWeight, View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (hasFocus) {
                edtWeight?.setBackgroundResource(R.drawable.rectangle_corner_r4)
                kg?.setTextColor(SkinCompatResources.getColor(context, R.color.theme_primary))
                edtWeight?.setHint("")
            } else {
                if (TextUtils.isEmpty(edtWeight?.text)) {
                    edtWeight?.setBackgroundResource(R.drawable.rectangle_corner_gray_r4)
                    kg?.setTextColor(SkinCompatResources.getColor(context, R.color.calendar_not_highlighted))
                } else {
                    edtWeight?.setBackgroundResource(R.drawable.rectangle_corner_r4)
                    kg?.setTextColor(SkinCompatResources.getColor(context, R.color.theme_primary))
                }
                edtWeight?.setHint(context.resources.getString(R.string.default_weight))
            }
        })

        keyboard?.attachTo(edtAge, View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (hasFocus) {
                edtAge?.setBackgroundResource(R.drawable.rectangle_corner_r4)
                edtAge?.setHint("")
            } else {
                if (TextUtils.isEmpty(edtAge?.text)) {
                    edtAge?.setBackgroundResource(R.drawable.rectangle_corner_gray_r4)
                } else {
                    edtAge?.setBackgroundResource(R.drawable.rectangle_corner_r4)
                }
                edtAge?.setHint(context.resources.getString(R.string.default_age))
            }
        })

        // Results start disabled until both height and weight have been entered.
        hideBmiViews()
        hideBmrViews()
    }


    override fun onPostViewCreated() {
        // A single tap in the scroll view moves focus to the panel, which blurs the current field,
        // and hides the keypad.
        val gestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                healthPanel?.requestFocus()
                keyboard?.hidePanel()
                return true
            }
        })

        scrollView?.setOnTouchListener(TouchListener(gestureDetectorCompat))

        // A visible female icon means female is selected, so a click switches to male and the
        // other way round; calculate then refreshes the BMR.
        gender?.setOnClickListener {
            if (this@HealthCalculatorFragment.femaleGender?.visibility == View.VISIBLE) {
                selectMale()
            } else {
                selectFemale()
            }
            calculate()
        }

        addInputWatcher(edtHeight)
        addInputWatcher(edtWeight)
        addInputWatcher(edtAge)
    }


    private fun addInputWatcher(watchedEdt: EditText?) {
        if (null != watchedEdt) {
            // Each watcher captures its own field and dispatches on the field id, so one anonymous
            // class serves all three inputs.
            watchedEdt?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.isNotEmpty()) {
                        var text: Editable? = null
                        when (watchedEdt.id) {
                            R.id.edit_text_height -> text = NumberFormatUtils.instance.limitEditableInput(s, 1000, 2)
                            R.id.edit_text_weight -> text = NumberFormatUtils.instance.limitEditableInput(s, 1000, 2)
                            R.id.edit_text_age -> text = NumberFormatUtils.instance.limitEditableInput(s, 200, 0)
                        }
                        // When limiting returns a different Editable, the watcher is detached
                        // before setText so the write does not re-enter this callback. The cursor
                        // is moved to the end, and the watcher is then reattached.
                        if (text != null && watchedEdt.text !== text) {
                            watchedEdt.removeTextChangedListener(
                                    this)
                            watchedEdt.setText(text)
                            watchedEdt.setSelection(text.length)
                            watchedEdt.addTextChangedListener(this)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // This runs before afterTextChanged and parses a limited copy with the same
                    // bounds, so the stored number already matches the text that afterTextChanged
                    // will write back.
                    when (watchedEdt.id) {
                        R.id.edit_text_height ->
                            height = if (edtHeight?.text.toString().isNotEmpty())
                                NumberFormatUtils.instance.parseFloatSafe(
                                        NumberFormatUtils.instance.limitEditableInput(
                                                SpannableStringBuilder(s), 1000, 2)
                                                .toString())
                            else 0f
                        R.id.edit_text_weight ->
                            weight = if (edtWeight?.text.toString().isNotEmpty())
                                NumberFormatUtils.instance.parseFloatSafe(
                                        NumberFormatUtils.instance.limitEditableInput(SpannableStringBuilder(s), 1000, 2)
                                                .toString())
                            else 0f
                        R.id.edit_text_age ->
                            age = if (edtAge?.text.toString().isNotEmpty())
                                NumberFormatUtils.instance.parseIntSafe(
                                        NumberFormatUtils.instance.limitEditableInput(
                                                SpannableStringBuilder(s), 200, 0)
                                                .toString())
                            else 0
                    }
                    calculate()
                }
            })
        }
    }

    /**
     * Keypad finish callback: wipes every input.
     */
    override fun onFinish() {
        clearInputs()
    }

    // An empty field counts as its default value unless its hint shows "0".
    private fun getWeightValue() =
            if (TextUtils.isEmpty(edtWeight?.text))
                if (edtWeight?.hint == zero) weight else defaultWeight
            else weight

    private fun getHeightValue() =
            if (TextUtils.isEmpty(edtHeight?.text))
                if (edtHeight?.hint == zero) height else defaultHeight
            else height

    private fun getAgeValue() =
            if (TextUtils.isEmpty(edtAge?.text))
                if (edtAge?.hint == zero) age else defaultAge
            else age


    private fun calculate() {
        // Returns early while the fragment is not visible, so text changes made then leave the
        // results and their enabled state as they were.
        if (!isVisible) {
            return
        }

        val weightValue = getWeightValue()
        val heightValue = getHeightValue()
        val ageValue = getAgeValue()

        // A zero height would divide by zero. For the defaults, 50 / 1.65 / 1.65 gives about
        // 18.37.
        bmi?.text = if (heightValue != 0f) NumberFormatUtils.instance.roundTo2DecimalsFloat(
                weightValue / (heightValue / 100) / (heightValue / 100)).toString() else "0.00"

        bmiValue = NumberFormatUtils.instance.parseFloatSafe(this@HealthCalculatorFragment.bmi?.text.toString())

        when {
            // Thresholds are checked in order. For example, 18.37 is below 20 and gives the thin
            // text, while 22.0 falls to the second branch.
            bmiValue < 20 -> bmiJudge?.text = getText(R.string.bmi_thin)
            bmiValue < 25 -> bmiJudge?.text = getText(R.string.bmi_normal)
            else -> bmiJudge?.text = getText(R.string.bmi_heavy)
        }

        // BMR from weight (kg), height (cm) and age, with separate male and female formulas
        bmr?.text = if (isMale)
            // Male with the defaults: 13.7*50 + 5.0*165 - 6.8*25 + 66 = 685 + 825 - 170 + 66 =
            // 1406.
            NumberFormatUtils.instance.roundTo2Decimals(
                    13.7 * weightValue + 5.0 * heightValue - 6.8 * ageValue + 66).toString()
        else
            NumberFormatUtils.instance.roundTo2Decimals(
                    9.6 * weightValue + 1.8 * heightValue - 4.7 * ageValue + 655).toString()

        // These are the typed values, not the defaulted ones. The result text may show
        // default-based numbers while the views stay disabled. BMR also needs a nonzero age.
        if (this@HealthCalculatorFragment.weight != 0f && this@HealthCalculatorFragment.height != 0f) {
            showBmiViews()
            if (this@HealthCalculatorFragment.age != 0) {
                showBmrViews()
            } else {
                hideBmrViews()
            }
        } else {
            hideBmiViews()
            hideBmrViews()
        }
    }

    /**
     * These helpers toggle only isEnabled, never visibility, so the results stay on screen and the
     * enabled state decides how they look.
     */
    private fun showBmiViews() {
        bmiImg?.isEnabled = true
        bmi?.isEnabled = true
        bmiText?.isEnabled = true
        bmiJudge?.isEnabled = true
    }

    private fun hideBmiViews() {
        bmiImg?.isEnabled = false
        bmi?.isEnabled = false
        bmiText?.isEnabled = false
        bmiJudge?.isEnabled = false
    }

    private fun showBmrViews() {
        bmrImg?.isEnabled = true
        bmr?.isEnabled = true
        bmrText?.isEnabled = true
        bmrJudge?.isEnabled = true
    }

    private fun hideBmrViews() {
        bmrImg?.isEnabled = false
        bmr?.isEnabled = false
        bmrText?.isEnabled = false
        bmrJudge?.isEnabled = false
    }


    private fun selectMale() {
        // The icon visibility doubles as the selection state that the gender click handler reads.
        femaleGender?.visibility = View.GONE
        maleGender?.visibility = View.VISIBLE
        isMale = true
    }


    private fun selectFemale() {
        femaleGender?.visibility = View.VISIBLE
        maleGender?.visibility = View.GONE
        isMale = false
    }


    private fun clearInputs() {
        // Resets to the female formula first, so the emptied fields recalculate with it.
        selectFemale()
        // Each setText fires the watchers, which zero the stored values and recalculate.
        edtHeight?.setText("")
        edtWeight?.setText("")
        edtAge?.setText("")
        // Each request moves focus on and blurs the previous field, which restores its empty
        // styling and hint. Height ends up focused.
        edtWeight?.requestFocus()
        edtAge?.requestFocus()
        edtHeight?.requestFocus()
        // Repeated here because calculate returns early when the fragment is not visible.
        hideBmiViews()
        hideBmrViews()
    }

    override fun onResume() {
        super.onResume()
        // Records a usage event each time the fragment resumes.
        Analytics.recordUsage("/APP/HEALTH_CALCULATOR_SHOW")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
