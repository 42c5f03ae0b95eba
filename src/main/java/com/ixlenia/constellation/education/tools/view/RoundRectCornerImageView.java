/*
 * An ImageView whose image is clipped to a rounded rectangle with a 4dp radius on every corner.
 * Each constructor creates the bounds and calls initCorners. Then every onDraw rebuilds the path
 * from the current size and clips before the image is drawn.
 */
package com.ixlenia.constellation.education.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlenia.constellation.education.tools.utils.AndroidUtils;

public class RoundRectCornerImageView extends ImageView {

    private RectF bounds;
    private Path clipPath;
    private float[] radii;

    public RoundRectCornerImageView(Context context) {
        super(context);
        bounds = new RectF();
        initCorners();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        initCorners();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();
        initCorners();
    }

    /**
     * Runs after super, so getContext is already set for the dp-to-pixel conversion. The same Path
     * is reused by every draw.
     */
    private void initCorners(){
        clipPath = new Path();
        float radius = AndroidUtils.instance.dpToPxFloat(getContext(),4.0F);
        radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };//x and y radius for each of the 4 corners
    }

    /**
     * The clip must be applied before super.onDraw so that the image itself is drawn inside the
     * rounded shape.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = getWidth();
            bounds.bottom = getHeight();

            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
