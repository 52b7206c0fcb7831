// Stand-in for com.baoyz.swipemenulistview.SwipeMenuLayout (SwipeMenuListView), not the real library.
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list row: the content view over a hidden menu, which shows when the content slides left. */
public class SwipeMenuLayout extends FrameLayout {
	/** Told when a menu item is tapped; returns true to keep the menu open. */
	public interface OnMenuClick {
		boolean onMenuClick(SwipeMenuLayout row, SwipeMenu menu, int index);
	}

	private final View content;
	private final LinearLayout menuView;
	private int menuWidth;
	Interpolator closeInterpolator;

	public SwipeMenuLayout(View content, final SwipeMenu menu, final OnMenuClick listener) {
		super(content.getContext());
		this.content = content;
		menuView = new LinearLayout(getContext());
		menuView.setVisibility(GONE);
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(item.title);
			tv.setTextSize(item.titleSize);
			tv.setTextColor(item.titleColor);
			tv.setBackground(item.background);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!listener.onMenuClick(SwipeMenuLayout.this, menu, index)) {
						smoothCloseMenu();
					}
				}
			});
			menuView.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			menuWidth += item.width;
		}
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
	}

	public View getContentView() {
		return content;
	}

	boolean hasMenu() {
		return menuWidth > 0;
	}

	public boolean isOpen() {
		return menuView.getVisibility() == VISIBLE;
	}

	public void openMenu() {
		content.animate().cancel();
		menuView.setVisibility(VISIBLE);
		content.setTranslationX(-menuWidth);
	}

	public void closeMenu() {
		content.animate().cancel();
		content.setTranslationX(0);
		menuView.setVisibility(GONE);
	}

	/** Closes at once, or animated with the list's close interpolator when one is set. */
	void smoothCloseMenu() {
		if (closeInterpolator == null) {
			closeMenu();
			return;
		}
		content.animate().translationX(0).setInterpolator(closeInterpolator).setDuration(350).withEndAction(new Runnable() {
			@Override
			public void run() {
				menuView.setVisibility(GONE);
			}
		});
	}
}
