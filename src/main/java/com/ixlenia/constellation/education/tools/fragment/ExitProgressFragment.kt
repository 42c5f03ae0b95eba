/*
 * Shows a static exiting-progress layout and has no state or logic of its own. newInstance only
 * calls the no-argument constructor, which Android also uses to recreate fragments.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import weightloss.constellation.education.tools.R

class ExitProgressFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_exiting_progress, container, false)
    }

    companion object {

        fun newInstance(): ExitProgressFragment {
            return ExitProgressFragment()
        }
    }
}
