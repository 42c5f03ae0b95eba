/*
 * Shows one category of unit conversion: an input field, a spinner that picks the source unit, and
 * a list with the input converted into every unit of that category. onCreate reads the category
 * from the arguments and loads the unit names and two factor tables from string-array resources.
 * initViews builds the views, or shows an empty state when the category has no tables. Edits to
 * the field and spinner choices update inputValue and selectedFactor, and refreshResults
 * recomputes every row and redraws the list.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import com.common.core.Analytics
import com.ixlenia.constellation.education.tools.adapter.UnitAdapter
import com.ixlenia.constellation.education.tools.bean.UnitConvertType
import com.ixlenia.constellation.education.tools.utils.Logger
import com.ixlenia.constellation.education.tools.utils.NumberFormatUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

import weightloss.constellation.education.tools.R

class UnitContentFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var unitAdapter: UnitAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var editText: EditText? = null
    private var spinner: Spinner? = null
    //存对应的分类名称
    private var unitNames: Array<String>? = null
    //存对应的分类的系数
    private var unitFactors: ArrayList<Double>? = null
    //存储spinner的系数
    private var spinnerFactors: ArrayList<Double>? = null
    /**
     * Value typed in the field; it falls back to 1.0 when the field is empty, so the rows then
     * show the rates for one source unit.
     */
    private var inputValue: Double = 1.0
    /**
     * Factor of the unit picked in the spinner; it stays 1.0 until a selection arrives.
     */
    private var selectedFactor: Double = 1.0
    var convertType: UnitConvertType? = null
    /**
     * Must be set before initViews runs, because initViews calls it once and only if it is
     * non-null at that moment.
     */
    var listener: UnitContentListener? = null

    companion object {
        /**
         * Stores the enum ordinal, not the enum, so onCreate indexes values() with it; reordering
         * UnitConvertType would change which category a stored ordinal maps to.
         */
        fun newInstance(type: UnitConvertType): UnitContentFragment {
            val bundle = Bundle()
            bundle.putInt("type", type.ordinal)
            val fragment = UnitContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_unit_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments nothing is loaded, unitAdapter stays null, and initViews shows the
        // empty state.
        arguments?.run {
            convertType = UnitConvertType.values()[this.getInt("type")]
            initUnitData(context!!, convertType)
        }
    }

    /**
     * Picks three array resource IDs for the category: the names, the per-row factors and the
     * spinner factors. Any other type, including null, leaves choiceId at 0, so no adapter is
     * made. Row i of the adapter is matched with unitFactors[i], and spinner position p with
     * spinnerFactors[p], so each array must line up by index with what it is read against.
     */
    private fun initUnitData(context:Context,type: UnitConvertType?){
        var choiceId = 0
        var factorId = 0
        var spinnerFactorId = 0
        when(type){
            UnitConvertType.LENGTH->{
               choiceId = R.array.length_choise
                factorId = R.array.length_factor
                spinnerFactorId = R.array.spinner_length_factor
            }
            UnitConvertType.WEIGHT->{
                choiceId = R.array.weight_choise
                factorId = R.array.weight_factor
                spinnerFactorId = R.array.spinner_weight_factor
            }
            UnitConvertType.VOLUME->{
                choiceId = R.array.volume_choise
                factorId = R.array.volume_factor
                spinnerFactorId = R.array.spinner_volume_factor
            }
            UnitConvertType.TIME->{
                choiceId = R.array.time_choise
                factorId = R.array.time_factor
                spinnerFactorId = R.array.spinner_time_factor
            }
            else -> {}
        }
        // Every branch sets all three IDs together, so a non-zero choiceId means factorId and
        // spinnerFactorId are set as well.
        if(choiceId != 0) {
            unitAdapter = UnitAdapter(context, type)
            unitNames = context.resources.getStringArray(choiceId)
            val strFactors = context.resources.getStringArray(factorId)
            unitFactors = ArrayList()
            strFactors.forEach {
                // Kept in resource order, so entry i becomes the factor of result row i.
                unitFactors?.add(NumberFormatUtils.parseDoubleSafe(it))
            }
            val spinnerFactorStrs = context.resources.getStringArray(spinnerFactorId)
            spinnerFactors =  ArrayList()
            spinnerFactorStrs.forEach {
                spinnerFactors?.add(NumberFormatUtils.parseDoubleSafe(it))
            }
        }
    }

    override fun initViews() {
        // A null adapter means initUnitData found no arrays; the other view fields stay null and
        // the listener is never told the views are ready.
        if(unitAdapter == null){
            rootView?.findViewById<View>(R.id.empty_tv)?.visibility = View.VISIBLE //empty
            rootView?.findViewById<View>(R.id.empty)?.visibility = View.VISIBLE //empty
            rootView?.findViewById<View>(R.id.group)?.visibility = View.GONE //content group
            return
        }
        editText = rootView?.findViewById(R.id.edittext)
        spinner = rootView?.findViewById(R.id.spinner)
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        // Results are filled before the adapter is attached, so the first layout already holds
        // values computed from the current inputValue and selectedFactor.
        computeResults()
        recyclerView?.adapter = unitAdapter
        val adapter = ArrayAdapter(context, R.layout.spinner_text,unitNames)

        adapter.setDropDownViewResource(R.layout.spinner_item)
        spinner?.adapter = adapter
        spinner?.setPopupBackgroundDrawable(skin.support.content.res.SkinCompatResources.getDrawable(context,R.drawable.unit_edittext_bg))
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes spinnerFactors, so that array needs at least as many entries as
                // unitNames, or get throws.
                spinnerFactors?.get(position)?.let {
                    selectedFactor = it
                    refreshResults()
                }
                Analytics.recordEvent("unit_spinner_click",unitNames!![position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }

        }

        // Called last, after the list and spinner are set up, so the host receives fully built
        // views.
        listener?.onViewsReady(editText,recyclerView)
    }

    override fun onPostViewCreated() {
        // editText is null if initViews returned early or has not run yet, and then no watcher is
        // attached.
        bindTextWatcher(editText)
    }

    private fun bindTextWatcher(editText: EditText?){
        if(editText == null){
            return
        }

        editText.addTextChangedListener(object : TextWatcher{

            override fun afterTextChanged(s: Editable?) {
                // When limitEditableInput returns text that differs from the field's, the field is
                // replaced; the watcher is removed around the replacement so the assignment does
                // not call back into this method, and the cursor is moved to the end.
                if(!s.isNullOrEmpty()){
                    val editable = NumberFormatUtils.limitEditableInput(s!!, 1_000_000_000L, 10)
                    if(editText.text != editable){
                        editText.removeTextChangedListener(this)
                        editText.text = editable
                        editText.setSelection(editable.length)
                        editText.addTextChangedListener(this)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The id check ties inputValue to the main input field only; for any other field
                // the value stays as it was, but the results still refresh.
                if(editText.id == R.id.edittext) {
                    inputValue = if(editText.text.toString().isNotEmpty()){
                        // The same limit is applied to a copy of s here, because onTextChanged
                        // runs before afterTextChanged, so the parsed value already reflects the
                        // limited text.
                        val spanEditable = SpannableStringBuilder(s)
                        val editable = NumberFormatUtils.limitEditableInput(spanEditable, 1_000_000_000L, 10)
                        NumberFormatUtils.parseDoubleSafe(editable.toString())
                    }else{
                        1.0
                    }
                }

                refreshResults()
            }
        })
    }

    /**
     * Used for updates once the list is attached; before attachment initViews calls computeResults
     * alone.
     */
    private fun refreshResults() {
        computeResults()
        unitAdapter?.notifyDataSetChanged()
    }

    /**
     * For each row the result is inputValue / selectedFactor * rowFactor, with the division kept
     * to 15 decimal places using HALF_UP before the multiply. For example, input 2, selected
     * factor 100 and row factor 1 give 2 / 100 = 0.02, then 0.02 * 1 = 0.02. A selectedFactor of 0
     * makes BigDecimal.divide throw, as does unitFactors having fewer entries than the adapter has
     * units.
     */
    private fun computeResults() {
        val length = unitAdapter?.units!!.size
        for (index in 0 until length) {
            val inputValueDecimal = BigDecimal.valueOf(inputValue)
            val selectedFactorDecimal = BigDecimal.valueOf(selectedFactor)

            val tempResultDecimal = inputValueDecimal.divide(selectedFactorDecimal,15,RoundingMode.HALF_UP)
            val currentFactorDouble = unitFactors!![index]
            val currentFactorDecimal = BigDecimal.valueOf(currentFactorDouble)

            val result = tempResultDecimal.multiply(currentFactorDecimal).toDouble()

            unitAdapter?.units!![index].result = formatValue(result)
            Logger.log("dev","origin = ${result.toString()}  calculate result======== ${unitAdapter?.units!![index].result}   i = $index")

        }
    }

    /**
     * Switches to scientific notation with up to ten mantissa fraction digits when the plain
     * BigDecimal string has ten or more digits after the point, when the Double's own string has
     * ten or more fraction or exponent characters, or when the value is above 1,000,000,000;
     * otherwise formatAndOmit formats it. Example: 0.0123456789012 has 13 digits after the point,
     * so it takes the scientific branch.
     */
    fun formatValue(value: Double):String{
            val scientificRegex = Regex("[0-9]+\\.[0-9]{10,}")
            val decimalFormat = DecimalFormat()
        return if(scientificRegex.matches(BigDecimal.valueOf(value).toString())
            || Regex("[0-9]+\\.[0-9Ee-]{10,}").matches("$value")
            || (value - 1_000_000_000L) > 0){
            decimalFormat.applyPattern("#.##########E0")
            decimalFormat.format(value)
        }else{
                NumberFormatUtils.formatAndOmit(value)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host implements this to receive the content field and list once initViews has built
     * them; either may be null if the layout lacks it.
     */
    interface UnitContentListener{
       fun onViewsReady(editText: EditText?,recycler: RecyclerView?)
    }
}
