// Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (SwipeMenuListView), not the real library.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu. */
public class SwipeMenuItem {
	private final Context context;
	String title;
	int titleSize;
	int titleColor;
	Drawable background;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		this.title = context.getString(resId);
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** In px. */
	public void setWidth(int width) {
		this.width = width;
	}
}
