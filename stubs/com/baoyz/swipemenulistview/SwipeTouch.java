// Stand-in for the swipe gesture handling of SwipeMenuListView, not the real library.
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/** Tracks a horizontal swipe over a row of a swipe list: left opens its menu, right closes it. */
public class SwipeTouch {
	public interface Listener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private float downX, downY;
	private boolean swiping, vertical;
	private int position;
	private SwipeMenuLayout row, open;

	/** Returns true while the event belongs to a swipe, so the list must not handle it. */
	public boolean onTouch(AbsListView list, MotionEvent ev, Listener listener) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = vertical = false;
			position = list.pointToPosition((int) downX, (int) downY);
			View v = position < 0 ? null : list.getChildAt(position - list.getFirstVisiblePosition());
			row = v instanceof SwipeMenuLayout && ((SwipeMenuLayout) v).hasMenu() ? (SwipeMenuLayout) v : null;
			if (open != null && open != row) {
				open.smoothCloseMenu();
				open = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && !vertical && row != null) {
				int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
				if (Math.abs(ev.getY() - downY) > slop) {
					vertical = true;
				} else if (Math.abs(ev.getX() - downX) > slop) {
					swiping = true;
					if (listener != null) {
						listener.onSwipeStart(position);
					}
				}
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() < downX) {
				row.openMenu();
				open = row;
			} else {
				row.smoothCloseMenu();
				open = null;
			}
			if (listener != null) {
				listener.onSwipeEnd(position);
			}
			return true;
		}
		return false;
	}
}
