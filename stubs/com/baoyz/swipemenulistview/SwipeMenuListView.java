// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView, not the real library.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.ListView;

/** ListView whose rows (from a BaseSwipeListAdapter) show their swipe menu when swiped left. */
public class SwipeMenuListView extends ListView implements SwipeMenuLayout.OnMenuClick {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener extends SwipeTouch.Listener {
	}

	SwipeMenuCreator menuCreator;
	Interpolator closeInterpolator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private final SwipeTouch touch = new SwipeTouch();

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		this.closeInterpolator = interpolator;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A row here jumps open on release after any leftward swipe past the touch slop; the
		// library drags the row with the finger and opens it only past half the menu width or on a
		// fling.
		return touch.onTouch(this, ev, onSwipeListener) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touch.onTouch(this, ev, onSwipeListener)) {
			// The list's own tap and scroll handling is cancelled while a row swipes.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onMenuClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
		return onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(getPositionForView(row), menu, index);
	}
}
