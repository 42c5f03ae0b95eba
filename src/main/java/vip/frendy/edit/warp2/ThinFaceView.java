/*
 * Shows a bitmap fitted into the view and lets the user reshape it by dragging. Each single-finger
 * stroke from down to up moves the vertices of a 10x10 mesh near the down point along the drag,
 * and the bitmap is drawn through that mesh. onLayout fits the image into fitRect and displayRect;
 * pinching scales displayRect between 1x and 2x around the focus, and a multi-finger drag pans it,
 * both kept covering fitRect. dispatchTouchEvent runs normal dispatch first, so onTouchEvent sees
 * each event before the multi-touch state changes. Before each warp the mesh is copied onto an
 * undo list, and an optional PointerOverlay draws the drag markers.
 */
package vip.frendy.edit.warp2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ThinFaceView extends ViewGroup implements ScaleGestureDetector.OnScaleGestureListener {
    public interface OnCanvasUpdatedListener {
        void onCanvasUpdated();
    }

    private Context context;

    private Bitmap workBitmap;  // 图片
    private BitmapDrawable originalDrawable;   //返回原图
    private BitmapDrawable sourceDrawable;   //拖动的图片


    private int imageWidth;
    private int imageHeight;

    private Rect fitRect;       //图片适配后的原始位置
    private Rect displayRect;   //图片的左上右下点

    private PointerOverlay overlay;
    private ScaleGestureDetector scaleDetector;

    private OnCanvasUpdatedListener canvasUpdatedListener;

    /**
     * scale is the zoom factor that onScale keeps between 1 and 2.
     */
    private float scale = 1, lastFocusX, lastFocusY, downX,downY;
    private boolean multiTouch = false, panStarted, scaling;
    private long pressStartTime = 0;
    private boolean longPress = false;
    private int lastPointerCount = 0;

    private int padding = 0;
    private boolean showOriginal = false;
    private final Matrix canvasMatrix = new Matrix();
    private final Matrix auxMatrix = new Matrix();
    /**
     * 100 vertices stored as x,y pairs in image pixels; drawBitmapMesh with 9x9 cells needs
     * (9+1)*(9+1)*2 = 200 floats.
     */
    private MeshPoints mesh = new MeshPoints(100 * 2);
    /**
     * Each finished stroke pushes a copy of the mesh here before warping; a new touch-down empties
     * redoStack.
     */
    private ArrayList<MeshPoints> undoStack = new ArrayList<MeshPoints>();
    private ArrayList<MeshPoints> redoStack = new ArrayList<MeshPoints>();

    /**
     * warpRadius is in image pixels, and warpStrength divides the weight, so larger values give a
     * weaker pull.
     */
    private int warpRadius = 150;
    private int warpStrength = 1;

    public ThinFaceView(Context context) {
        super(context);
        this.context = context;
        initialize();

    }
    public ThinFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }
    public ThinFaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }
    private void initialize() {
        displayRect = new Rect();
        fitRect = new Rect();

        // ViewGroups skip onDraw by default; without this neither the mesh nor the overlay would
        // appear.
        setWillNotDraw(false);

        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public boolean onScale(ScaleGestureDetector detector) {
        // Zoom accumulates across scale events and is then clamped, so pinching cannot shrink the
        // image below its fitted size or grow it beyond double.
        scale *= detector.getScaleFactor();
        if (scale < 1) scale = 1;
        if (scale > 2) scale = 2;

        if (displayRect != null) {
            // Grow displayRect to the new size and split the growth by where the focus lies, so
            // the focus keeps its place; e.g. width 1000 to 1200 with the focus 25% from the left
            // gives leftDiff 50, so left moves 50 out and right 150.
            final int widthDiff = (int) (fitRect.width() * scale) - displayRect.width();
            final int heightDiff = (int) (fitRect.height() * scale) - displayRect.height();
            final float focusX0 = detector.getFocusX() - displayRect.left;
            final float focusY0 = detector.getFocusY() - displayRect.top;
            final float focusXRatio = focusX0 / displayRect.width();
            final float focusYRatio = focusY0 / displayRect.height();
            final int leftDiff = (int) (widthDiff * focusXRatio);
            final int topDiff = (int) (heightDiff * focusYRatio);

            displayRect.left -= leftDiff;
            displayRect.right += widthDiff - leftDiff;
            displayRect.top -= topDiff;
            displayRect.bottom += heightDiff - topDiff;

            clampDisplayRect();
        }

        invalidate();
        return true;
    }

    /**
     * Shift displayRect back so that it covers fitRect. A later check on the same axis overrides
     * an earlier one.
     */
    private void clampDisplayRect() {
        int offsetX = 0, offsetY = 0;
        if (displayRect.left > fitRect.left)
            offsetX = fitRect.left - displayRect.left;
        if (displayRect.right < fitRect.right) offsetX = fitRect.right - displayRect.right;
        if (displayRect.top > fitRect.top) offsetY = fitRect.top - displayRect.top;
        if (displayRect.bottom < fitRect.bottom) offsetY = fitRect.bottom - displayRect.bottom;
        displayRect.offset(offsetX, offsetY);
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch first so the scale detector and onTouchEvent see the event before the
        // multi-touch state is updated; returning true keeps the rest of the gesture coming to
        // this view.
        super.dispatchTouchEvent(ev);

        final int pointerCount = ev.getPointerCount();

        //多点触碰时计算平均位置
        float sumX = 0, sumY = 0;
        for (int i = 0; i < pointerCount; ++i) {
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        // Average position of all pointers; with two fingers it is their midpoint, which the pan
        // follows.
        final float x = sumX / pointerCount;
        final float y = sumY / pointerCount;

        if (pointerCount > 1) {
            //如果多点，不是长按
            multiTouch = true;
            longPress = false;
            pressStartTime = 0;
        }

        // A finger added or lifted moves the average, so the focus is reset and the pan restarts
        // instead of jumping.
        if (lastPointerCount != pointerCount) {
            lastFocusX = x;
            lastFocusY = y;
            panStarted = false;
            lastPointerCount = pointerCount;
        }

        if (multiTouch) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP: {
                    lastPointerCount = 0;
                    multiTouch = false;
                } break;
                case MotionEvent.ACTION_MOVE: {
                    if (pointerCount != 1) {
                        // Panning only makes sense when zoomed in, i.e. when displayRect is wider
                        // than fitRect.
                        final boolean imagePanningEnabled = displayRect.width() > fitRect.width();
                        if (imagePanningEnabled) {
                            final int dX = (int) (x - lastFocusX), dY = (int) (y - lastFocusY);
                            // A pan starts only once the focus has moved 5px from where it last
                            // settled, so small jitter while pinching does not shift the image.
                            if (!panStarted) panStarted = exceedsDragThreshold(dX, dY);
                            if (panStarted) {
                                int cX = dX, cY = dY;
                                // Limit the step so displayRect's edges never move inside
                                // fitRect's, leaving no blank margin.
                                if (displayRect.left + cX > fitRect.left) cX = fitRect.left - displayRect.left;
                                if (displayRect.right + cX < fitRect.right) cX = fitRect.right - displayRect.right;
                                if (displayRect.top + cY > fitRect.top) cY = fitRect.top - displayRect.top;
                                if (displayRect.bottom + cY < fitRect.bottom) cY = fitRect.bottom - displayRect.bottom;
                                displayRect.offset(cX, cY);
                            }
                        }

                        lastFocusX = x;
                        lastFocusY = y;
                        invalidate();
                    }
                } break;
            }
        } else {
            if (!longPress) {
                //长按为true
                if (pressStartTime == 0) pressStartTime = System.currentTimeMillis();
                // Single-finger presses longer than 50ms are flagged as long presses; a second
                // finger clears the flag.
                if (System.currentTimeMillis() - pressStartTime > 50) longPress = true;
            }
        }
        return true;
    }

    private boolean exceedsDragThreshold(int dX, int dY) {
        final int dragThreshold = 5;
        // Euclidean distance, e.g. dX 3 and dY 4 give exactly 5, which already counts as a drag.
        final double distance = Math.sqrt((dX * dX) + (dY * dY));
        return distance >= dragThreshold;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before setBitmap the image size is 0 and the rects stay empty.
        if (imageWidth > 0 && imageHeight > 0) {
            final int w = r - l;
            final int h = b - t;
            final int maxImageWidth = w - padding * 2;
            final int maxImageHeight = h - padding * 2;

            final float scaleX = maxImageWidth / (float) imageWidth;
            final float scaleY = maxImageHeight / (float) imageHeight;
            // Take the smaller axis ratio so the whole image fits; e.g. a 2000x1000 image in a
            // 1080x1920 view gives min(0.54, 1.92) = 0.54, so 1080x540 centred with top 690.
            final float fitScale = scaleX < scaleY ? scaleX : scaleY;
            final int fitWidth = (int) (fitScale * imageWidth);
            final int fitHeight = (int) (fitScale * imageHeight);

            final int left = (w - fitWidth) / 2;
            final int top = (h - fitHeight) / 2;
            final int right = left + fitWidth;
            final int bottom = top + fitHeight;

            // Relayout resets displayRect to the fitted position, so any zoom or pan on screen is
            // dropped.
            displayRect.set(left, top, right, bottom);
            fitRect.set(left, top, right, bottom);
        }
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (showOriginal) {
            // Needs setBitmap to have been called, since originalDrawable is only set there.
            canvas.drawBitmap(originalDrawable.getBitmap(), null, displayRect, null);
        }
        else {
            if (sourceDrawable != null) {
                // The mesh is drawn into workBitmap as well, so a zoomed view can show the warped
                // result stretched into displayRect.
                final Canvas workCanvas = new Canvas(workBitmap);

                workCanvas.concat(canvasMatrix);
                canvas.concat(canvasMatrix);

                // Mesh points are in image pixels, and this draws them straight onto the view
                // canvas, unscaled by displayRect.
                canvas.drawBitmapMesh(sourceDrawable.getBitmap(), 9, 9, mesh.getPoints(), 0, null, 0, null);
                workCanvas.drawBitmapMesh(sourceDrawable.getBitmap(), 9, 9, mesh.getPoints(), 0, null, 0, null);


                // When zoomed, the warped workBitmap is stretched over displayRect on top of the
                // direct mesh drawing.
                if (scale != 1) canvas.drawBitmap(workBitmap, null, displayRect, null);
                if (canvasUpdatedListener != null) canvasUpdatedListener.onCanvasUpdated();
            }

            // The drag markers are hidden during a pinch.
            if (overlay != null && !scaling) {
                overlay.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null)
            scaleDetector.onTouchEvent(event);

        float xPos, yPos;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new stroke discards anything that could be redone.
                redoStack.clear();
                downX = event.getX();
                downY = event.getY();


                break;
            case MotionEvent.ACTION_UP:
                // A gesture that had two fingers was a zoom or pan, not a stroke: nothing warps.
                // dispatchTouchEvent clears multiTouch only after this runs.
                if (multiTouch) break;
                // Snapshot the mesh before warping it, so this stroke can be undone.
                undoStack.add(new MeshPoints(mesh));

                // map the displayed point to our coordinate system
                final float displayScale = (float) (displayRect.right - displayRect.left) / imageWidth;
                xPos = (downX - displayRect.left) / displayScale;
                yPos = (downY - displayRect.top) / displayScale;
                float moveToX = (event.getX() - displayRect.left) / displayScale;
                float moveToY = (event.getY() - displayRect.top) / displayScale;
                warpMesh(xPos, yPos, moveToX, moveToY);
                break;

        }

        // The overlay gets every event, including those of multi-finger gestures, except while a
        // pinch is in progress.
        if (overlay != null && !scaling) {
            overlay.onTouch(this, event);
        }

        return true;
    }
    
    /**
     * Takes the image to warp: it is kept as the original and as the mesh source, warped results
     * go into a mutable copy, and the mesh starts as an even 10x10 vertex grid over the image.
     */
    public void setBitmap(Bitmap bitmap) {
        // The image size drives onLayout's fit and the displayScale used to map touches.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        originalDrawable = new BitmapDrawable(getResources(), bitmap);
        sourceDrawable = new BitmapDrawable(getResources(), bitmap);
        workBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        float[] points = mesh.getPoints();
        for (int row = 0; row <= 9; row++) {
            for (int col = 0; col <= 9; col++) {
                // col 9 lands exactly on imageWidth, so the grid spans the whole image; e.g. width
                // 900 gives x steps of 100.
                points[(row * 10 + col) * 2] = col * imageWidth / 9f;
                points[(row * 10 + col) * 2 + 1] = row * imageHeight / 9f;
            }
        }
        // requestLayout lets onLayout compute fitRect and displayRect for the new image size.
        requestLayout();
        invalidate();
    }

    public void setOverlay(PointerOverlay overlay) {
        this.overlay = overlay;
        invalidate();
    }

    public void setOnCanvasUpdatedListener(OnCanvasUpdatedListener l) {
        canvasUpdatedListener = l;
    }

    public void setOriginal(boolean original) {
        this.showOriginal = original;
        invalidate();
    }
    public boolean getOriginal() {
        return this.showOriginal;
    }

    private void warpMesh(float downX, float downY, float moveToX, float moveToY) {

        // Drag length, used to soften the pull: the longer the drag, the smaller the share of it
        // each vertex follows.
        float distance = (float) Math.sqrt((moveToX - downX)*(moveToX - downX) + (moveToY - downY)*(moveToY - downY));


        float[] source = mesh.getPoints();
        // source and out are the same live array; this is fine because each vertex reads only its
        // own two coordinates before writing them.
        float[] out = mesh.getPoints();


        for (int i = 0; i < 100 * 2; i += 2) {
            final float x = source[i];
            final float y = source[i + 1];

            final float dx = x - downX;
            final float dy = y - downY;

            final float vdx;
            final float vdy;

            vdx = moveToX - downX;
            vdy = moveToY - downY;

            float vertexDistanceSq = dx * dx + dy * dy;
            float vertexDistance = (float) Math.sqrt(vertexDistanceSq);
            // Only vertices strictly within warpRadius of the down point move; the rest keep their
            // positions.
            if (vertexDistance < warpRadius) {
                // weight falls off with the distance from the touch point and with the drag length
            	final float kernel = ((warpRadius*warpRadius - vertexDistanceSq)*(warpRadius*warpRadius - vertexDistanceSq))/( (warpRadius*warpRadius - vertexDistanceSq+distance*distance)*(warpRadius*warpRadius - vertexDistanceSq+distance*distance));
                final double weight = (double) kernel / warpStrength;
                out[i + 0] = (float) (vdx * weight + source[i + 0]);
                out[i + 1] = (float) (vdy * weight + source[i + 1]);
            }

        }

        invalidate();
    }

    /**
     * A flat x,y vertex array; the copy constructor makes an independent array, so snapshots stay
     * unchanged by later in-place warps.
     */
    private static class MeshPoints {
        private float[] points;

        public MeshPoints(MeshPoints src) {
            points = new float[src.points.length];
            System.arraycopy(src.points, 0, points, 0, src.points.length);
        }

        public MeshPoints(int bufferSize) {
            points = new float[bufferSize];
        }

        /**
         * Returns the live array, so writes through it change this mesh directly.
         */
        public float[] getPoints() {
            return points;
        }
    }

}
