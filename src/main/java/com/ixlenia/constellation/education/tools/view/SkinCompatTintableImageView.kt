/*
 * Image view whose tint color state list is read from an attribute and reapplied through the skin
 * library at construction and on every skin change.
 */
package com.ixlenia.constellation.education.tools.view

import android.content.Context
import android.support.v4.widget.ImageViewCompat
import android.util.AttributeSet
import weightloss.constellation.education.tools.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatHelper

/**
 * The tint comes from an attribute resource and is resolved through checkResourceId again on
 * each applySkin() call.
 */
class SkinCompatTintableImageView : SkinCompatImageView {
    /**
     * Resource id of the tint, 0 when the attribute is absent; in that case this class sets no
     * tint.
     */
    private var tintRes: Int = 0

    constructor(context: Context) : super(context) {
        readAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        readAttributes(attrs, defStyleAttr)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SkinCompatTintableImageView,
            defStyleAttr, 0
        )
        if (typedArray.hasValue(R.styleable.SkinCompatTintableImageView_imageTint)) {
            tintRes = typedArray.getResourceId(R.styleable.SkinCompatTintableImageView_imageTint, 0)
        }
        typedArray.recycle()
        // Applies the tint once at construction, after the id has been read.
        applySkin()
    }

    private fun applyTint() {
        // The resolved id is stored, so the next applySkin() resolves from it rather than from the
        // attribute.
        tintRes = SkinCompatHelper.checkResourceId(tintRes)
        // When the id is 0 or no color state list is found, whatever tint the view already has
        // stays in place.
        if (tintRes != 0) {
            val colorStateList = SkinCompatResources.getColorStateList(context, tintRes)
            if (colorStateList != null) {
                ImageViewCompat.setImageTintList(this, colorStateList)
            }
        }
    }

    override fun applySkin() {
        // The base class's skin work runs first, and then the tint is set on top of it.
        super.applySkin()
        applyTint()
    }
}
