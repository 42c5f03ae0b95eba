/*
 * Compound date field. It inflates a layout with a title, a date text and an icon, and opens a
 * date picker when the date text is tapped. A picked date is shown as day/month/year, stored as
 * midnight of that day in a reused Calendar, and passed to the listener. Tint and background
 * resources read from attributes are reapplied through the skin library on each applySkin(). The
 * choice between the two resource sets is driven by noDateSelected.
 */
package com.ixlenia.constellation.education.tools.view

import android.app.DatePickerDialog
import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ImageViewCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import java.util.Calendar
import skin.support.content.res.SkinCompatResources
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.widget.SkinCompatTextView
import weightloss.constellation.education.tools.R

class SkinCompatCalendarSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Resource ids for the icon and the date text, 0 when the attribute is absent; a 0 id leaves
     * that part of the look unchanged.
     */
    private var selectedTintRes: Int = 0
    private var unselectedTintRes: Int = 0
    private var selectedBackgroundRes: Int = 0
    private var unselectedBackgroundRes: Int = 0
    private var dateChangeListener: OnDateChangeListener? = null
    /**
     * Created on the first tap and then reused; after a pick it holds the last picked date.
     */
    private var calendar: Calendar? = null
    private var title: String = ""
    private var defaultContent: String = ""
    /**
     * Stays true until the first date is picked and is never reset in this class, so getDate()
     * returns null until then.
     */
    private var noDateSelected = true

    init {
        // This must come before readAttributes, whose applySkin() call looks up the inflated children.
        inflate(context, R.layout.layout_date_select, this)
        readAttributes(attrs, defStyleAttr)
        bindViews()
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinCompatCalendarSelectView,
            defStyleAttr, 0)
        if (typedArray.hasValue(R.styleable.SkinCompatCalendarSelectView_selectedTint)) {
            selectedTintRes = typedArray.getResourceId(
                R.styleable.SkinCompatCalendarSelectView_selectedTint,
                0
            )
        }
        if (typedArray.hasValue(R.styleable.SkinCompatCalendarSelectView_unselectedTint)) {
            unselectedTintRes = typedArray.getResourceId(
                R.styleable.SkinCompatCalendarSelectView_unselectedTint,
                0
            )
        }
        if (typedArray.hasValue(R.styleable.SkinCompatCalendarSelectView_selectedBackground)) {
            selectedBackgroundRes = typedArray.getResourceId(
                R.styleable.SkinCompatCalendarSelectView_selectedBackground,
                0
            )
        }
        if (typedArray.hasValue(R.styleable.SkinCompatCalendarSelectView_unselectedBackground)) {
            unselectedBackgroundRes = typedArray.getResourceId(
                R.styleable.SkinCompatCalendarSelectView_unselectedBackground,
                0
            )
        }
        // Missing strings become empty, and bindViews shows them as the title and the initial date
        // text.
        title = typedArray.getString(R.styleable.SkinCompatCalendarSelectView_calendarTitle) ?: ""
        defaultContent = typedArray.getString(R.styleable.SkinCompatCalendarSelectView_defaultDateText) ?: ""
        typedArray.recycle()
        applySkin()
    }

    private fun bindViews() {

        findViewById<AppCompatTextView>(R.id.calendar_date).setOnClickListener { showDatePicker() }
        findViewById<SkinCompatTextView>(R.id.title).text = title
        // This text is overwritten by the formatted date once a date is picked.
        findViewById<AppCompatTextView>(R.id.calendar_date).text = defaultContent
    }

    private fun setViewState(selected: Boolean) {
        // One color state list tints both the icon and the date text; nothing changes when the id
        // is 0 or the list cannot be loaded.
        val tintRes = if (selected) selectedTintRes else unselectedTintRes
        if (tintRes != 0) {
            val colorStateList = SkinCompatResources.getColorStateList(context, tintRes)
            if (colorStateList != null) {
                ImageViewCompat.setImageTintList(
                    findViewById<SkinCompatTintableImageView>(R.id.calendar_icon),
                    colorStateList
                )
                findViewById<AppCompatTextView>(R.id.calendar_date).setTextColor(colorStateList)
            }
        }
        // Backgrounds follow the same rule, with one resource for each state.
        if (selected) {
            if (selectedBackgroundRes != 0) {
                val background = SkinCompatResources.getDrawable(context, selectedBackgroundRes)
                if (background != null) {
                    ViewCompat.setBackground(
                        findViewById<AppCompatTextView>(R.id.calendar_date), background
                    )
                }
            }
        } else {
            if (unselectedBackgroundRes != 0) {
                val background = SkinCompatResources.getDrawable(context, unselectedBackgroundRes)
                if (background != null) {
                    ViewCompat.setBackground(
                        findViewById<AppCompatTextView>(R.id.calendar_date),
                        background
                    )
                }
            }
        }

    }

    fun getDate(): Calendar? {
        return if (noDateSelected) null else calendar
    }

    fun setOnDateChangeListener(listener: OnDateChangeListener) {
        this.dateChangeListener = listener
    }

    override fun applySkin() {
        super.applySkin()
        // The flag passed is noDateSelected. The selected tint and background therefore apply
        // while no date is picked, and the unselected ones apply after a pick.
        setViewState(noDateSelected)
    }

    private fun showDatePicker() {
        // 获取日历的年月日
        if (calendar == null) {
            calendar = Calendar.getInstance()
        }
        val c = calendar
        if (c != null) {
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            // The lambda's year, month and day shadow the outer ones: the outer values only seed
            // the dialog, and the lambda receives the picked date.
            val dialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                var monthStr = if ((month + 1) >= 10) {
                    "" + (month + 1).toString()
                } else {
                    "0" + (month + 1)
                }
                var dayStr = if (day >= 10) {
                    "" + day.toString()
                } else {
                    "0" + day
                }
                // Calendar months start at 0, hence the +1 above. Month index 2 and day 5 give
                // "05/03/" followed by the year.
                var dateContent = "$dayStr/$monthStr/$year"
                findViewById<AppCompatTextView>(R.id.calendar_date).text = dateContent

                this.noDateSelected = false
                setViewState(noDateSelected)

                // The time is zeroed down to milliseconds, so the stored value is midnight of the
                // picked day.
                c.set(year, month, day, 0, 0, 0)
                c.set(Calendar.MILLISECOND, 0)
                // The listener receives the same Calendar object that getDate() returns, not a
                // copy.
                dateChangeListener?.onDateChanged(this, c)
            }, year, month, day)
            dialog.show()
        }
    }

    /**
     * Called after each date picked in the dialog.
     */
    interface OnDateChangeListener {
        fun onDateChanged(view: SkinCompatCalendarSelectView, calendar: Calendar)
    }
}
