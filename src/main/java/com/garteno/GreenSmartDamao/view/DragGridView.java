/*
 * Lets a grid item be lifted and moved. A press held for DRAG_DELAY ms on an item, without moving
 * past the touch slop, starts a drag: the item is snapshotted into dragBitmap, the grid's own
 * touch handling is cancelled, and the adapter is asked to hide that position. While dragging,
 * dispatchTouchEvent consumes every event, each move calls swap so the adapter reorders items, and
 * dispatchDraw paints the snapshot under the finger. Up or cancel ends the drag and reports the
 * final position to the adapter, which must be a DragGridBaseAdapter because every adapter call
 * casts to it.
 */
package com.garteno.GreenSmartDamao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * GridView whose items can be dragged after a long press; the adapter (a DragGridBaseAdapter)
 * reorders its items as the dragged one passes over others.
 */
public class DragGridView extends GridView {
	private static final long DRAG_DELAY = 1000;
	private final Handler handler = new Handler();
	private final int touchSlop;
	private int dragPosition = INVALID_POSITION;
	private boolean dragging;
	private Bitmap dragBitmap;
	/**
	 * offsetX and offsetY keep where the finger grabbed the item, so the snapshot is drawn with
	 * that point under the finger rather than its corner.
	 */
	private int downX, downY, moveX, moveY, offsetX, offsetY;

	/**
	 * This is posted on ACTION_DOWN and removed by a move past the slop or by any other action, so
	 * it only runs for a held, still press.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The latest point is stored before any branch so that swap and dispatchDraw both see it.
		moveX = (int) ev.getX();
		moveY = (int) ev.getY();
		if (dragging) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				swap();
				invalidate();
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				stopDrag();
			}
			// Returning without calling super keeps the grid from scrolling or clicking while an
			// item is dragged.
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = moveX;
			downY = moveY;
			// A press on the gap between items gives INVALID_POSITION, and then no long press is
			// scheduled.
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition != INVALID_POSITION)
				handler.postDelayed(longPress, DRAG_DELAY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within touchSlop keeps the pending drag, for example a 5 px jitter when the
			// slop is 8 px.
			if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop)
				handler.removeCallbacks(longPress);
			break;
		default:
			handler.removeCallbacks(longPress);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		// The child index is the adapter position minus the first visible one; if the item
		// scrolled off screen meanwhile, this is null and no drag starts.
		View item = getChildAt(dragPosition - getFirstVisiblePosition());
		if (item == null)
			return;
		dragging = true;
		dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		// For example, a press at (130, 90) on an item whose left is 100 and top is 60 gives
		// offsets (30, 30).
		offsetX = downX - item.getLeft();
		offsetY = downY - item.getTop();
		// the grid's own press handling ends here
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.dispatchTouchEvent(cancel);
		// The obtained event is only dispatched once and not kept, so it is recycled right away.
		cancel.recycle();
		((DragGridBaseAdapter) getAdapter()).setHideItem(dragPosition);
		invalidate();
	}

	private void swap() {
		// Only a move onto a different item does anything: dragging position 2 onto 5 reorders 2
		// to 5, and later moves compare against 5.
		int position = pointToPosition(moveX, moveY);
		if (position != INVALID_POSITION && position != dragPosition) {
			DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
			adapter.reorderItems(dragPosition, position);
			dragPosition = position;
			adapter.setHideItem(position);
		}
	}

	private void stopDrag() {
		dragging = false;
		dragBitmap = null;
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		// Passing -1 un-hides every item before stopDrag reports where the dragged item ended.
		adapter.setHideItem(-1);
		adapter.stopDrag(dragPosition);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging)
			canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, null);
	}
}
