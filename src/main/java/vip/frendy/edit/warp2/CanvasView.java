/*
 * A focusable FrameLayout that passes its drawing and touch events to one registered listener.
 * onDraw can run the default drawing first and then lets the listener paint. onTouchEvent still
 * runs the default handling, but when a listener is set it returns the listener's result instead.
 */
package vip.frendy.edit.warp2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CanvasView extends FrameLayout {
	@SuppressWarnings("unused")
	private static final String TAG	= CanvasView.class.getSimpleName();

	CanvasChangeListener	listener;
	/**
	 * Package-private switch, true by default; turning it off leaves all painting to the listener.
	 */
	boolean callSuperDraw	= true;

	public CanvasView(Context context) {
		super(context);
		setFocusable(true);
		// A FrameLayout skips onDraw by default, and then the listener would never be asked to
		// paint.
		setWillNotDraw(false);
	}

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setWillNotDraw(false);
	}

	public void setOnCanvasChangeListener(CanvasChangeListener l) {
		listener	= l;
	}

    @Override
	protected void onDraw(Canvas canvas) {
		if (callSuperDraw)
			super.onDraw(canvas);	// 控制是否调用父类绘制的开关

		if (listener != null)
			listener.onDrawCanvas(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled	= super.onTouchEvent(event);
		if (listener != null)
			handled	= listener.onCanvasTouch(event);
		return handled;
	}

	public interface CanvasChangeListener {
		void onDrawCanvas(Canvas canvas);

		boolean onCanvasTouch(MotionEvent event);
	}


}
