/*
 * Draws a column of 27 letters and maps each touch to one of them. While a finger is down, it
 * shows that letter in the attached TextView and scrolls the attached ListView to the letter's
 * first row. Lifting or cancelling the touch hides the TextView. Both targets are optional
 * setter-given views, and each step skips a target that was never set.
 */
package com.fr.listsildedel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The letter index beside a list: touching a letter shows it in the text view and scrolls the
 * list to its first row.
 */
public class SideBar extends View {

	/**
	 * '#' is last. onDraw and onTouchEvent both split the height by this length, so a touch lands
	 * on the letter drawn at that spot.
	 */
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

	private ListView listView;
	private TextView textView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 540 gives h = 20 and a text size of 14. Letter i has its
		// baseline at 20 × (i + 0.8), so 'A' sits at 16.
		float h = getHeight() / (float) LETTERS.length;
		paint.setColor(Color.GRAY);
		paint.setTextSize(h * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, with a height of 540, a touch at y = 100 gives 100 / 540 × 27 = 5, which is
		// 'F'.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		// A drag above or below the view gives an index outside 0..26. Clamping it picks 'A' or
		// '#' instead of overrunning the array.
		i = Math.max(0, Math.min(LETTERS.length - 1, i));
		// Lifting or cancelling only hides the popup letter; the list is not scrolled.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		if (textView != null) {
			textView.setText(String.valueOf(LETTERS[i]));
			textView.setVisibility(View.VISIBLE);
		}
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			// A list with header or footer views wraps its adapter, so the wrapped MyAdapter is
			// unwrapped before the lookup.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof MyAdapter) {
				int pos = ((MyAdapter) adapter).getPositionForSection(LETTERS[i]);
				if (pos >= 0) {
					// getPositionForSection counts only adapter rows, so the header count is added
					// to reach the same row in the ListView. A result of -1 leaves the list where
					// it was.
					listView.setSelection(pos + listView.getHeaderViewsCount());
				}
			}
		}
		// Returning true for every event keeps the move events of the gesture coming to this view.
		return true;
	}

}
