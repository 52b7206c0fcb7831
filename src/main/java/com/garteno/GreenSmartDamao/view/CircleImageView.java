/*
 * Clips the image to the largest circle centred in the view, then, when borderWidth is above zero,
 * strokes a white ring inside that circle.
 */
package com.garteno.GreenSmartDamao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle, with an optional white border.
 */
public class CircleImageView extends ImageView {
	private final Path path = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is the smaller half-side: a 200 x 120 view gives centre (100, 60) and radius
		// 60.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, r, Path.Direction.CW);
		// Saving and restoring keeps the clip for the image only, so the border drawn after
		// restore is not clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the ring inside: width 4 and radius 60 draw at 58, covering 56 to 60.
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
		}
	}
}
