package info.ZENNEDEX.MSDict;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/******************************************************************************
Simple Gesture Filter Class
Turns the touch events it is fed into swipes and double taps for a listener
******************************************************************************/
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	static final int SWIPE_UP = 1;
	static final int SWIPE_DOWN = 2;
	static final int SWIPE_LEFT = 3;
	static final int SWIPE_RIGHT = 4;

	public interface SimpleGestureListener {
		void onSwipe(int direction);
		void onDoubleTap();
	}

	private final GestureDetector mDetector;
	private final SimpleGestureListener mListener;

	public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
		mDetector = new GestureDetector(activity, this);
		mListener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// The larger movement decides between a sideways and an upright swipe.
		if (Math.abs(dx) > Math.abs(dy)) {
			mListener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		} else {
			mListener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		mListener.onDoubleTap();
		return true;
	}
}
