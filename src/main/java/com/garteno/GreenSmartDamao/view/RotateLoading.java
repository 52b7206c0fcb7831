/*
 * Shows a spinner: onDraw paints two fixed 120° arcs opposite each other, and start makes the view
 * visible and rotates the whole view through its rotation property once a second, endlessly and at
 * constant speed. The animator is cancelled on detach and restarted on reattach, so it does not
 * run while the view is off the window.
 */
package com.garteno.GreenSmartDamao.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two spinning arcs; start() shows and turns them.
 */
public class RotateLoading extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private ObjectAnimator animator;

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.WHITE);
	}

	public void start() {
		setVisibility(VISIBLE);
		// The previous animator is cancelled so that repeated start calls do not stack rotations.
		if (animator != null) {
			animator.cancel();
		}
		animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animator != null && !animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the oval is inset by it so the round caps
		// stay inside; a 100 px view gives a 10 px stroke and an oval from 10 to 90.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(oval, 0, 120, false, paint);
		canvas.drawArc(oval, 180, 120, false, paint);
	}
}
