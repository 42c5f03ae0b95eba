/*
 * A calculator screen that also serves as a hidden way into a private album. initViews builds a
 * display controller from the display and result fields and hands it to a keypad listener. It
 * reads a stored code from shared preferences and registers a result listener that opens the album
 * through MainActivity when a result equals that code. A separate album button is shown only when
 * AndroidUtils reports no album code. onResume logs screen and skin analytics events.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.common.core.Analytics
import com.common.core.prefs.SharedPrefs
import com.ixlenia.constellation.education.tools.activity.MainActivity
import com.ixlenia.constellation.education.tools.g.SkinHelper
import com.ixlenia.constellation.education.tools.utils.AndroidUtils
import com.ixlenia.constellation.education.tools.view.DisplayEditText
import com.ixlenia.constellation.education.tools.widget.CalculatorDisplayController
import com.ixlenia.constellation.education.tools.widget.CalculatorKeypadListener
import weightloss.constellation.education.tools.R

class GeneralCalculatorFragment : BaseFragment() {
  /**
   * Stays empty until initViews reads it, and an empty code never opens the album.
   */
  private var albumCode: String = ""
  private var keyboard: CalculatorKeypadListener? = null
  private var calculator: CalculatorDisplayController? = null

  override fun getLayoutId(): Int {
    return R.layout.fragment_general_calculator
  }

  override fun initViews() {
    calculator = CalculatorDisplayController(
      rootView?.findViewById<DisplayEditText>(R.id.display),
      rootView?.findViewById<EditText>(R.id.result)
    )
    // The keypad listener gets the same controller created above, so key input and the displayed
    // result share one controller.
    keyboard = CalculatorKeypadListener(rootView?.findViewById<View>(R.id.calculator_keyboard), calculator)

    // This is read only here, so a code saved later takes effect only after initViews runs again.
    albumCode = SharedPrefs.getInstance().getString("sp_album_code", "")

    // Entering the album code on the calculator opens the private album
    calculator?.setTextListener(object : CalculatorDisplayController.ResultListener {
      override fun onResult(value: String?) {
        // For a stored code "1234", a result of "1234" opens the album, while a null or different
        // value does nothing.
        if (!TextUtils.isEmpty(albumCode) && albumCode == value) {
          (activity as MainActivity).showAlbum()
        }
      }
    })
    updatePrivateAlbumEntry()
  }

  override fun onResume() {
    super.onResume()
    Analytics.trackEvent("/APP/MAIN_CALCULATOR_SHOW")
    Analytics.trackEvent("/APP/SKIN_SHOW", SkinHelper.instance.getCurrentSkinName())
  }

  private fun updatePrivateAlbumEntry() {
    val privateAlbumButton = rootView?.findViewById<ImageView>(R.id.private_album)
    // With no code set, the button is the only way into the album from this screen; once a code
    // exists, it is hidden.
    if (!AndroidUtils.instance.hasAlbumCode()) {
      if (privateAlbumButton != null) {
        privateAlbumButton.visibility = View.VISIBLE
        privateAlbumButton.setOnClickListener(View.OnClickListener {
          Analytics.trackEvent("App/Home/Privatealbum")
          if (activity is MainActivity) {
            (activity as MainActivity).showAlbum()
          }
        })
      }
    } else {
      if (privateAlbumButton != null) {
        privateAlbumButton.visibility = View.GONE
      }
    }
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }


  companion object {
    /**
     * The argument bundle stays empty, so the fragment reads no arguments.
     */
    fun newInstance(): GeneralCalculatorFragment {
      val args = Bundle()
      val fragment = GeneralCalculatorFragment()
      fragment.setArguments(args)
      return fragment
    }
  }
}
