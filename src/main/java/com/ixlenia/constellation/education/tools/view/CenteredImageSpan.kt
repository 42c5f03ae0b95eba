/*
 * Image span that centers its drawable on the vertical middle of the surrounding text rather than
 * on the baseline. This holds both in the line height it reports and where it draws.
 */
package com.ixlenia.constellation.education.tools.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan : ImageSpan {

    constructor(drawable: Drawable) : super(drawable)

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val bounds = drawable.bounds
        val hfm = paint.fontMetricsInt
        val textHeight = hfm.descent - hfm.ascent
        val imageHeight = bounds.bottom - bounds.top
        // With ascent -30 and descent 10, textHeight is 40 and centerY is -10. A 60px image then
        // gets ascent -40 and bottom 20, which widens the line to fit.
        val centerY = hfm.ascent + textHeight / 2
        if (fm != null) {
            fm.ascent = centerY - imageHeight / 2
            fm.bottom = centerY + imageHeight / 2
            fm.top = fm.ascent
            fm.descent = fm.bottom
        }
        return bounds.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.save()

        val fm = paint.fontMetricsInt

        val textHeight = fm.descent - fm.ascent
        // With baseline y 100, descent 10 and textHeight 40, the center is 90, so a 60px image is
        // drawn from 60 to 120.
        val centerY = y + fm.descent - textHeight / 2

        val imageHeight = drawable.bounds.bottom - drawable.bounds.top
        val transY = centerY - imageHeight / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
