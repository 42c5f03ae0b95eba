/*
 * A FrameLayout that clips drawing to a rounded rectangle with a 4dp radius on every corner. The
 * clip path is rebuilt from the current width and height on each onDraw call.
 */
package com.ixlenia.constellation.education.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixlenia.constellation.education.tools.utils.AndroidUtils;

public class RoundCornerView extends FrameLayout {

    private float[] radii;
    private RectF bounds;
    private Path clipPath = new Path();

    public RoundCornerView(Context context) {
        this(context,null);
    }

    public RoundCornerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();
        float radius = AndroidUtils.instance.dpToPxFloat(context,4.0F);
        // Eight values give an x and a y radius for each of the four corners, all the same.
        radii = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        // FrameLayout skips onDraw by default, so without this call the clip would never be set.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is set after super.onDraw, so it leaves that drawing alone and affects only
        // later drawing on this canvas.
        super.onDraw(canvas);

        // Bounds are refreshed on every draw, so a resize gets a matching clip without needing
        // onSizeChanged.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        clipPath.reset();
        clipPath.addRoundRect(bounds,radii, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }
}
