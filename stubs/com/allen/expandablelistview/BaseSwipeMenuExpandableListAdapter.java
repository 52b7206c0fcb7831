// Stand-in for com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter (SwipeMenuListView fork), not the real library.
package com.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;

/** Expandable adapter that says which rows swipe; SwipeMenuExpandableListView wraps those rows. */
public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {
	public abstract boolean isGroupSwipable(int groupPosition);

	public abstract boolean isChildSwipable(int groupPosition, int childPosition);

	public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent);

	public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getGroupViewAndReUsable(groupPosition, isExpanded, convertView, parent).view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getChildViewAndReUsable(groupPosition, childPosition, isLastChild, convertView, parent).view;
	}
}
