/*
 * A single shared click listener that ignores every click.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.view.View

internal object EmptyClickListenerTwo : View.OnClickListener {
    override fun onClick(view: View) {}
}
