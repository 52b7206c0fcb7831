/*
 * Builds a guide overlay: anchor sets the view to cover, addHighLight queues a view id, a tip
 * layout id and a position callback, and show, called after layout so that sizes are known, adds a
 * mask FrameLayout the size of the anchor to the root view. The mask fills a translucent black
 * path with a hole over each highlighted view. Each tip is inflated into the mask with the margins
 * and gravity its callback fills in. A tap anywhere on the mask removes it and then runs the click
 * callback.
 */
package com.garteno.GreenSmartDamao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide mask over the anchor view: dark everywhere except the highlighted views, each with a
 * tip layout placed by its OnPosCallback. A tap removes the mask and calls the OnClickCallback.
 */
public class HighLight {
	public interface OnPosCallback {
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	public interface OnClickCallback {
		void onClick();
	}

	public static class MarginInfo {
		public float leftMargin, topMargin, rightMargin, bottomMargin;
	}

	private final Context context;
	private View anchor;
	/**
	 * Each entry is {Integer viewId, Integer tipLayoutId, OnPosCallback} in that order, because
	 * show casts by index.
	 */
	private final List<Object[]> items = new ArrayList<Object[]>();
	private OnClickCallback clickCallback;

	public HighLight(Context context) {
		this.context = context;
	}

	public HighLight anchor(View anchor) {
		this.anchor = anchor;
		return this;
	}

	public HighLight addHighLight(int viewId, int tipLayoutId, OnPosCallback callback) {
		items.add(new Object[] { viewId, tipLayoutId, callback });
		return this;
	}

	public HighLight setClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
		return this;
	}

	public void show() {
		// The root view must be a FrameLayout, or this cast throws.
		final FrameLayout root = (FrameLayout) anchor.getRootView();
		int[] a = new int[2], b = new int[2];
		anchor.getLocationInWindow(a);
		final Path path = new Path();
		// With EVEN_ODD, each rectangle added inside the outer one is left unfilled, so the
		// highlighted views show through.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, anchor.getWidth(), anchor.getHeight(), Path.Direction.CW);
		final Paint paint = new Paint();
		paint.setColor(0xCC000000);
		final FrameLayout mask = new FrameLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				canvas.drawPath(path, paint);
				super.dispatchDraw(canvas);
			}
		};
		mask.setWillNotDraw(false);
		for (Object[] item : items) {
			View v = root.findViewById((Integer) item[0]);
			v.getLocationInWindow(b);
			// The view's window position minus the anchor's gives mask coordinates; for example, a
			// 100×50 view at (300, 500) under an anchor at (0, 200) gives (300, 300, 400, 350).
			RectF rect = new RectF(b[0] - a[0], b[1] - a[1], b[0] - a[0] + v.getWidth(), b[1] - a[1] + v.getHeight());
			path.addRect(rect, Path.Direction.CW);
			MarginInfo info = new MarginInfo();
			((OnPosCallback) item[2]).getPos(anchor.getWidth() - rect.right, anchor.getHeight() - rect.bottom, rect, info);
			View tip = LayoutInflater.from(context).inflate((Integer) item[1], mask, false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tip.getLayoutParams());
			lp.setMargins((int) info.leftMargin, (int) info.topMargin, (int) info.rightMargin, (int) info.bottomMargin);
			// A nonzero right or bottom margin pins the tip to that edge; a margin of exactly 0
			// means left or top.
			lp.gravity = (info.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT) | (info.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
			mask.addView(tip, lp);
		}
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(mask);
				if (clickCallback != null)
					clickCallback.onClick();
			}
		});
		// The mask is sized and offset to the anchor's window position so its coordinates match
		// the rectangles above.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight());
		params.leftMargin = a[0];
		params.topMargin = a[1];
		root.addView(mask, params);
	}
}
