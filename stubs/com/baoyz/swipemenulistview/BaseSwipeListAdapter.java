// Stand-in for com.baoyz.swipemenulistview.BaseSwipeListAdapter (SwipeMenuListView fork), not the real library.
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Adapter whose rows, in a SwipeMenuListView, carry the menu the list's creator builds. */
public abstract class BaseSwipeListAdapter extends BaseAdapter {
	public abstract ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!(parent instanceof SwipeMenuListView)) {
			return getViewAndReusable(position, convertView, parent).view;
		}
		SwipeMenuListView list = (SwipeMenuListView) parent;
		SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
		ContentViewWrapper w = getViewAndReusable(position, row == null ? null : row.getContentView(), parent);
		if (row != null && w.ifReUsable && w.view == row.getContentView()) {
			row.closeMenu();
			return row;
		}
		SwipeMenu menu = new SwipeMenu(parent.getContext());
		if (list.menuCreator != null) {
			list.menuCreator.create(menu);
		}
		row = new SwipeMenuLayout(w.view, menu, list);
		row.closeInterpolator = list.closeInterpolator;
		return row;
	}
}
