/*
 * Draws touch feedback for a drag: a white line from where the finger went down to where it is
 * now, with a crosshair and circle at each end. onTouch sets both points on down, moves only the
 * drop point on move and clears the touching flag on up, invalidating the given view each time.
 * draw paints the markers only while the overlay is enabled and a touch is in progress, so the
 * host view must forward its touch events and call draw from its own drawing pass.
 */
package vip.frendy.edit.warp2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class PointerOverlay {

    private boolean enabled;

    private Paint linePaint;

    /**
     * Grab stays at the down position for the whole gesture, while drop follows the finger and
     * starts equal to grab.
     */
    private float grabX, grabY, dropX, dropY;
    private int circleRadius;
    private int crossSize;
    private boolean touching;
    private Path linePath, dropCrossPath, grabCrossPath;
    private Paint dropPaint;
    private Paint grabPaint;
    private Paint dropCrossPaint;
    private Paint grabCrossPaint;

    /**
     * Stroke paints for the line and markers: grab in green, drop in red, 30px circles and 10px
     * crosshair arms.
     */
    public PointerOverlay() {
        circleRadius = 30;
        crossSize = 10;
        linePath = new Path();
        grabCrossPath = new Path();
        dropCrossPath = new Path();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.WHITE);
        grabPaint = new Paint(linePaint);
        grabPaint.setColor(Color.GREEN);
        grabCrossPaint = new Paint(grabPaint);
        dropPaint = new Paint(linePaint);
        dropPaint.setColor(Color.RED);
        dropCrossPaint = new Paint(dropPaint);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void draw(Canvas canvas) {
        // enabled starts false, so nothing shows until setEnabled(true); after ACTION_UP the next
        // redraw leaves the markers out.
        if (enabled && touching && grabPaint != null) {

            // drop line
            linePath.reset();
            linePath.moveTo(grabX, grabY);
            linePath.lineTo(dropX, dropY);
            canvas.drawPath(linePath, linePaint);

            // grab crosshair
            grabCrossPath.reset();
            grabCrossPath.moveTo(grabX - crossSize, grabY);
            grabCrossPath.lineTo(grabX + crossSize, grabY);
            grabCrossPath.moveTo(grabX, grabY - crossSize);
            grabCrossPath.lineTo(grabX, grabY + crossSize);
            canvas.drawPath(grabCrossPath, grabCrossPaint);

            // grab circle
            canvas.drawCircle(grabX, grabY, circleRadius, grabPaint);

            // drop crosshair
            dropCrossPath.reset();
            dropCrossPath.moveTo(dropX - crossSize, dropY);
            dropCrossPath.lineTo(dropX + crossSize, dropY);
            dropCrossPath.moveTo(dropX, dropY - crossSize);
            dropCrossPath.lineTo(dropX, dropY + crossSize);
            canvas.drawPath(dropCrossPath, dropCrossPaint);

            // drop circle
            canvas.drawCircle(dropX, dropY, circleRadius, dropPaint);

        }
    }

    /**
     * A null view is allowed and simply gets no redraw.
     */
    public void invalidateView(View v) {
        if (v != null) {
            v.invalidate();
        }
    }


    public void onTouch(View v, MotionEvent event) {
        // getAction() includes pointer-index bits, so secondary-pointer down/up and other actions
        // match no case and leave the state as it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                grabX = event.getX();
                grabY = event.getY();
                dropX = event.getX();
                dropY = event.getY();
                touching = true;
                invalidateView(v);
                break;
            case MotionEvent.ACTION_MOVE:
                dropX = event.getX();
                dropY = event.getY();
                invalidateView(v);
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                invalidateView(v);
                break;
        }
    }

}
