/*
 * Hosts the unit converter: a horizontal tab strip of categories above a child area that shows one
 * UnitContentFragment at a time. A tab click creates the content page for its position once,
 * caches it and swaps it in, and the LENGTH page is shown at start. When a page reports its views
 * ready, a keypad is bound to its field, and a single tap on the container, the content list or
 * the tab strip asks for focus on the container and hides the keypad.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.common.core.Analytics
import com.ixlenia.constellation.education.tools.adapter.UnitTabAdapter
import com.ixlenia.constellation.education.tools.bean.UnitConvertType
import com.ixlenia.constellation.education.tools.widget.KeypadController

import weightloss.constellation.education.tools.R

class UnitConvertFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var tagAdapter: UnitTabAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Rebuilt each time a content page reports ready, and bound to that page's field.
     */
    private var keyboard : KeypadController? = null
    private var container: ConstraintLayout? = null
    /**
     * Kept so the interceptor the previous page added to the tab strip can be removed before the
     * next one is added.
     */
    private var tabInterceptor: RecyclerView.OnItemTouchListener? = null
    /**
     * Content pages by tab position. Key 0 holds the LENGTH page from onPostViewCreated, which
     * matches tab 0 only while LENGTH is the first UnitConvertType.
     */
    private val fragments: HashMap<Int,Fragment> = HashMap()
    companion object {
        fun newInstance(): UnitConvertFragment {
            val bundle = Bundle()
            val fragment = UnitConvertFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_unit_converter
    }

    override fun initViews() {
        container = rootView?.findViewById(R.id.container)
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(context)
        layoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        // A changeable copy: select() sets its entries, and the shared array stays as it starts.
        tagAdapter = UnitTabAdapter(context, UnitTabAdapter.selected.toMutableList())
        
        tagAdapter?.setOnUnitTabClickListener(object : UnitTabAdapter.OnUnitTabClickListener{
            override fun onUnitTabClick(holder: UnitTabAdapter.UnitTabViewHolder, position: Int) {
                // The tab position is used as the enum ordinal, so the tab order must follow
                // UnitConvertType's declaration order.
                var tabName = UnitConvertType.values()[position].name.lowercase()
                Analytics.recordEvent("unit_tag_click",tabName)
                holder.select(position)
                var fragment: Fragment? = fragments[position]
                if(fragment == null){
                    fragment = UnitContentFragment.newInstance(UnitConvertType.values()[position])
                    fragments[position] = fragment
                }

                showContent(fragment)
            }
        })

        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = tagAdapter
    }

    override fun onPostViewCreated() {
        val fragment: UnitContentFragment = UnitContentFragment.newInstance(UnitConvertType.LENGTH)
        showContent(fragment)
        // Stored under key 0 so a later click on the first tab reuses this instance instead of
        // creating another.
        fragments[0] = fragment
    }

    /**
     * The listener is set before commit(), which only schedules the transaction, so it is in place
     * before the page builds its views; showing a cached page again replaces its listener.
     */
    fun showContent(fragment: Fragment){
        if(fragment is UnitContentFragment) {
            fragment.listener = object : UnitContentFragment.UnitContentListener {
                override fun onViewsReady(editText: EditText?, recycler: RecyclerView?) {
                    // EditTextClearer empties this page's field when the keypad controller calls
                    // its onFinish.
                    keyboard = KeypadController(rootView?.findViewById(R.id.input_keyboard),EditTextClearer(editText))
                    keyboard?.attachTo(editText,object : View.OnFocusChangeListener{
                        override fun onFocusChange(v: View?, hasFocus: Boolean) {
                            if(hasFocus){
                                var tabName = fragment.convertType?.name?.lowercase()
                                Analytics.recordEvent("unit_edittext_click",tabName)
                            }
                        }

                    })

                    // One detector serves the container, the content list and the tab strip; a
                    // single tap on any of them asks for focus to move to the container and hides
                    // the keypad.
                    val gestureDetector = GestureDetectorCompat(context,object :
                        GestureDetector.SimpleOnGestureListener(){
                        override fun onSingleTapUp(e: MotionEvent?): Boolean {
                            container?.requestFocus()
                            keyboard?.hidePanel()
                            // True marks the tap as handled for the detector only; the
                            // RecyclerView interceptors still return false, so list items and tabs
                            // also receive the tap.
                            return true
                        }
                    })

                    // setOnTouchListener replaces any earlier listener, so the container only uses
                    // the detector of the page that reported ready last.
                    container?.setOnTouchListener(GestureTouchListener(gestureDetector))
                    recycler?.addOnItemTouchListener(RecyclerGestureInterceptor(gestureDetector))
                    // recycler is the content list and recyclerView is the tab strip; taps on
                    // either one close the keypad. The strip outlives the contents, so the
                    // previous content's interceptor is taken off it first.
                    tabInterceptor?.let { recyclerView?.removeOnItemTouchListener(it) }
                    tabInterceptor = RecyclerGestureInterceptorAlt(gestureDetector)
                    recyclerView?.addOnItemTouchListener(tabInterceptor!!)

                }
            }
        }

        // replace takes out whichever page was in unit_content; the instance stays in fragments
        // and is added again on its next click.
        childFragmentManager.beginTransaction().replace(R.id.unit_content, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        Analytics.recordPath("/APP/UNIT_CONVERTER_SHOW")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
