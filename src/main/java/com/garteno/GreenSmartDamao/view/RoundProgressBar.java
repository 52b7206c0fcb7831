/*
 * Draws a light gray full ring and, over it, a green arc from the top covering progress/max of the
 * circle. setProgress and onDraw lock on the view, so progress is written and read under the same
 * lock, and postInvalidate asks for the redraw from any thread.
 */
package com.garteno.GreenSmartDamao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress; max from android:max (default 100). setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without attributes, as when the view is built in code, max is 100.
		max = attrs == null ? 100 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		paint.setStyle(Paint.Style.STROKE);
	}

	public synchronized void setProgress(int progress) {
		// Values above max are capped, so 150 of 100 draws the full ring.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
		// The arc starts at -90°, the top; for example, 25 of 100 sweeps 90° clockwise to the
		// right side.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
