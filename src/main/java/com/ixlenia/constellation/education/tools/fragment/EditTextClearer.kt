/*
 * Empties the held EditText whenever onFinish is called; with a null EditText it does nothing.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.widget.EditText

import com.ixlenia.constellation.education.tools.listener.SimpleListener

class EditTextClearer(private val editText: EditText?): SimpleListener{
    override fun onFinish() {
        editText?.setText("")
    }

}
