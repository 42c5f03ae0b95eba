/*
 * Drives an on-screen keypad to either set or check a code stored under "sp_album_code" in shared
 * preferences. The mode comes from the "isSetPassword" argument. In set mode the code is entered
 * twice; when the second entry matches the first, the code is saved and DialogActivity is started
 * for a result. In verify mode the entry is compared with the stored code; on a match the stored
 * code is cleared and the fragment is popped when its host is MainActivity. KeypadClickListener
 * calls back into the FullListener methods. The EditText holds the entry in progress, and
 * firstPasswordEntered and firstPassword carry the first entry over to the confirming step.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.common.core.prefs.SharedPrefs
import com.ixlenia.constellation.education.tools.activity.DialogActivity
import com.ixlenia.constellation.education.tools.activity.MainActivity
import com.ixlenia.constellation.education.tools.listener.FullListener
import com.ixlenia.constellation.education.tools.widget.KeypadClickListener

import weightloss.constellation.education.tools.R

class SetPasswordFragment : BaseFragment(), FullListener {

    private var tipsView: TextView? = null
    private var normalWarningView: TextView? = null
    private var highWarningView: TextView? = null
    private var inputData: EditText? = null
    private var errorReasonView: TextView? = null
    private var highWarningGroup: LinearLayout? = null
    private var errorReasonGroup: Group? = null
    /**
     * Built on the password_keyboard view, with this fragment as the receiver of its key
     * callbacks.
     */
    private var keypad: KeypadClickListener? = null
    /**
     * Set in set mode after an accepted first entry and never reset. A mismatched confirmation
     * keeps comparing later entries against the same first entry.
     */
    private var firstPasswordEntered = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int =
        R.layout.album_password

    /**
     * Defaults to true and is replaced from the arguments in initViews. Bundle.getBoolean returns
     * false for a missing key, so a bundle without the flag selects verify mode; only a null
     * bundle keeps set mode.
     */
    private var isSetPassword = true

    private var firstPassword = ""
    /**
     * Read from preferences only in verify mode, once, in initViews. It falls back to "" when
     * nothing is stored.
     */
    private var savedPassword = ""
    override fun initViews() {
        tipsView = rootView?.findViewById(R.id.input_tips)
        normalWarningView = rootView?.findViewById(R.id.input_warning_normal)
        highWarningView = rootView?.findViewById(R.id.input_warning_high)
        inputData = rootView?.findViewById(R.id.input_data)
        errorReasonView = rootView?.findViewById(R.id.error_reason)
        highWarningGroup = rootView?.findViewById(R.id.input_warning_high_group)
        errorReasonGroup = rootView?.findViewById(R.id.error_reason_group)
        keypad =
            KeypadClickListener(rootView?.findViewById<View>(R.id.password_keyboard), this)
        val bundle = arguments
        if (null != bundle) {
            isSetPassword = bundle.getBoolean("isSetPassword")
        }
        if (!isSetPassword) {
            savedPassword = SharedPrefs.getInstance().getString("sp_album_code", "")
            tipsView?.text = context!!.resources.getString(
                R.string.input_tips_verify
            )
        }
    }

    /**
     * True shows the high warning group and hides the normal warning; false does the reverse.
     * INVISIBLE keeps both in the layout, so the screen does not shift.
     */
    private fun setWarningVisible(visible: Boolean) {
        if (visible) {
            highWarningGroup?.visibility = View.VISIBLE
            normalWarningView?.visibility = View.INVISIBLE
        } else {
            normalWarningView?.visibility = View.VISIBLE
            highWarningGroup?.visibility = View.INVISIBLE
        }
    }

    override fun onResult(keypadValue: String) {
        // A password may not start with "0".
        if (inputData != null && inputData!!.text != null && inputData!!.text.length == 0 &&
            "0" == keypadValue
        ) {
            setWarningVisible(true)
            return
        }
        setWarningVisible(false)
        errorReasonGroup?.visibility = View.GONE
        // The key is appended at the end of the current text, for example "12" plus "3" gives
        // "123", and the cursor then moves to the end. There is no length cap here.
        inputData?.setText(inputData?.text?.insert(inputData!!.text.length, keypadValue))
        inputData?.setSelection(inputData!!.text.length)
    }

    override fun onBackspace() {
        // Any backspace clears both warnings and the error, even when the field is already empty
        // and nothing is deleted.
        setWarningVisible(false)
        errorReasonGroup?.visibility = View.GONE
        if (inputData != null && inputData!!.text != null && inputData!!.text.length != 0) {
            if (inputData!!.text.length > 0 && inputData!!.text != null) {
                inputData!!.text.delete(inputData!!.text.length - 1, inputData!!.text.length)
            }
        }
    }

    // Setting a password asks for it twice; otherwise the entry is checked against the stored one.
    override fun onEquals() {
        // The warning only reflects whether the entry is exactly 4 characters long. The mode logic
        // below runs in either case.
        if (inputData != null && inputData!!.text != null &&
            inputData!!.text.length == 4
        ) {
            setWarningVisible(false)
        } else {
            setWarningVisible(true)
        }
        if (isSetPassword) {
            if (!firstPasswordEntered) {
                // A first entry of any length other than 4 is not accepted, and the field is kept
                // for further editing.
                if (inputData != null && inputData!!.text != null && inputData!!.text.length == 4) {
                    firstPasswordEntered = true
                    tipsView?.text = context!!.resources.getString(
                        R.string.input_tips_second
                    )
                    // The first entry is copied before the field is cleared, so the user retypes
                    // from empty for confirmation.
                    firstPassword = inputData?.text.toString()
                    inputData?.setText("")
                }
            } else {
                // The confirmation is compared without a length check. With a first entry of
                // "1234", typing "1234" saves it, while "1243" shows the not-match error and
                // leaves the typed text in place.
                if (firstPassword == inputData?.text.toString()) {
                    SharedPrefs.getInstance().putString("sp_album_code", firstPassword)
                    val intent = Intent(activity, DialogActivity::class.java)
                    // It is started from the host activity, so the result for request code 10 goes
                    // to that activity, not to this fragment.
                    activity!!.startActivityForResult(intent, 10)
                } else {
                    errorReasonGroup?.visibility = View.VISIBLE
                    errorReasonView?.text = context!!.resources.getString(
                        R.string.password_not_match
                    )
                }
            }
        } else {
            if (savedPassword == inputData?.text.toString()) {
                // A correct verification removes the code by storing "".
                SharedPrefs.getInstance().putString("sp_album_code", "")
                if (activity is MainActivity) {
                    (activity as MainActivity).popFragment()
                }
            } else {
                errorReasonGroup?.visibility = View.VISIBLE
                errorReasonView?.text = context!!.resources.getString(
                    R.string.wrong_password
                )
            }
        }
    }

    override fun onOtherKey() {
        // Any other key shows the high warning.
        setWarningVisible(true)
    }

    /**
     * Clear does nothing; the field keeps its text.
     */
    override fun onClear() {}

    companion object {
        fun newInstance(isSetPassword: Boolean): SetPasswordFragment {
            val args =
                Bundle()
            // Stored under the key that initViews reads back to choose the mode.
            args.putBoolean("isSetPassword", isSetPassword)
            val fragment =
                SetPasswordFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
