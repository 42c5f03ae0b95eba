/*
 * Base for fragments that inflate one layout and set up its views once. onCreateView inflates
 * getLayoutId and calls initViews only while no root view is cached, and it detaches a cached view
 * from its old parent before returning it. onDestroyView drops the cache, so the next view
 * creation inflates and sets up again.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cootek.business.base.BBaseFragment

abstract class BaseFragment : BBaseFragment() {

    protected var rootView: View? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
            initViews()
        }
        (rootView!!.parent as? ViewGroup)?.removeView(rootView)

        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPostViewCreated()
    }

    open fun onPostViewCreated() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()
}
