/*
 * A hand-drawn wheel picker. data holds the texts, selected is the index in the center row and
 * offset is the drag shift in pixels. onTouchEvent adds finger movement to offset, and each time
 * it passes half a row it moves selected by one and takes a row back off offset, so the text
 * shifts smoothly. onDraw places rows around the center, shrinking and fading them by distance.
 * Release snaps offset to zero and reports the selection.
 */
package com.garteno.GreenSmartDamao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker of texts: five rows shown, the middle one selected; dragging moves the
 * selection, and releasing reports it to the onSelectListener.
 */
public class TimerPickerView extends View {
	public interface onSelectListener {
		void onSelect(String text);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> data = new ArrayList<String>();
	private int selected;
	private float offset, lastY;
	private onSelectListener listener;

	public TimerPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
	}

	public void setData(List<String> data) {
		this.data = data;
		// The index is reset but offset is not, so a new list starts at its first item.
		selected = 0;
		invalidate();
	}

	public void setSelected(int index) {
		selected = index;
		offset = 0;
		invalidate();
	}

	public void setSelected(String text) {
		int i = data.indexOf(text);
		if (i >= 0)
			setSelected(i);
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / 5f, cy = getHeight() / 2f;
		// Up to three rows are drawn on each side, one more than fits, so rows sliding in during a
		// drag are already drawn.
		for (int i = Math.max(0, selected - 3); i <= Math.min(data.size() - 1, selected + 3); i++) {
			float y = cy + (i - selected) * h + offset;
			// d is the distance from the center as a fraction of half the height, capped at 1: the
			// center row gets text 0.6 of a row tall at full alpha, and an edge row gets 0.35 at
			// alpha 76.
			float d = Math.min(1f, Math.abs(y - cy) / cy);
			paint.setTextSize(h * (0.6f - 0.25f * d));
			paint.setAlpha((int) (255 * (1f - 0.7f * d)));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs on y instead of using y
			// as the baseline.
			canvas.drawText(data.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float h = getHeight() / 5f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// With 40 px rows, a drag of +50 px moves selected up one and leaves an offset of 10.
			// At either end the loops stop, so offset keeps growing until release.
			while (offset > h / 2 && selected > 0) {
				selected--;
				offset -= h;
			}
			while (offset < -h / 2 && selected < data.size() - 1) {
				selected++;
				offset += h;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			// An empty list reports nothing.
			if (listener != null && !data.isEmpty())
				listener.onSelect(data.get(selected));
			break;
		}
		return true;
	}
}
