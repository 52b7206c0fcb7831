// Stand-in for com.allen.expandablelistview.SwipeMenuExpandableListView (SwipeMenuListView fork), not the real library.
package com.allen.expandablelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeTouch;

/** ExpandableListView whose swipable groups and children show their swipe menu when swiped left. */
public class SwipeMenuExpandableListView extends ExpandableListView implements SwipeMenuLayout.OnMenuClick {
	public interface OnMenuItemClickListenerForExpandable {
		/** childPosition is -1 for a group's menu. */
		boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener extends SwipeTouch.Listener {
	}

	private SwipeMenuExpandableCreator menuCreator;
	private OnMenuItemClickListenerForExpandable onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private final SwipeTouch touch = new SwipeTouch();

	public SwipeMenuExpandableListView(Context context) {
		super(context);
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The list sees a wrapper, so the adapter's own view types are not used (as in the library). */
	public void setAdapter(BaseSwipeMenuExpandableListAdapter adapter) {
		super.setAdapter(new Wrapper(adapter));
	}

	public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touch.onTouch(this, ev, onSwipeListener) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touch.onTouch(this, ev, onSwipeListener)) {
			// The list's own tap and scroll handling is cancelled while a row swipes.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onMenuClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
		long packed = getExpandableListPosition(getPositionForView(row));
		int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
		return onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(getPackedPositionGroup(packed), child, menu, index);
	}

	private View wrap(View convertView, ContentViewWrapper w, boolean group) {
		if (convertView instanceof SwipeMenuLayout && w.ifReUsable && w.view == ((SwipeMenuLayout) convertView).getContentView()) {
			((SwipeMenuLayout) convertView).closeMenu();
			return convertView;
		}
		SwipeMenu menu = new SwipeMenu(getContext());
		if (menuCreator != null) {
			if (group) {
				menuCreator.createGroup(menu);
			} else {
				menuCreator.createChild(menu);
			}
		}
		return new SwipeMenuLayout(w.view, menu, this);
	}

	private static View content(View convertView) {
		return convertView instanceof SwipeMenuLayout ? ((SwipeMenuLayout) convertView).getContentView() : null;
	}

	private class Wrapper implements ExpandableListAdapter {
		private final BaseSwipeMenuExpandableListAdapter a;

		Wrapper(BaseSwipeMenuExpandableListAdapter a) {
			this.a = a;
		}

		@Override
		public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) {
			if (!a.isGroupSwipable(g)) {
				View plain = convertView instanceof SwipeMenuLayout ? null : convertView;
				return a.getGroupViewAndReUsable(g, expanded, plain, parent).view;
			}
			return wrap(convertView, a.getGroupViewAndReUsable(g, expanded, content(convertView), parent), true);
		}

		@Override
		public View getChildView(int g, int c, boolean last, View convertView, ViewGroup parent) {
			if (!a.isChildSwipable(g, c)) {
				View plain = convertView instanceof SwipeMenuLayout ? null : convertView;
				return a.getChildViewAndReUsable(g, c, last, plain, parent).view;
			}
			return wrap(convertView, a.getChildViewAndReUsable(g, c, last, content(convertView), parent), false);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			a.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			a.unregisterDataSetObserver(observer);
		}

		@Override
		public int getGroupCount() {
			return a.getGroupCount();
		}

		@Override
		public int getChildrenCount(int g) {
			return a.getChildrenCount(g);
		}

		@Override
		public Object getGroup(int g) {
			return a.getGroup(g);
		}

		@Override
		public Object getChild(int g, int c) {
			return a.getChild(g, c);
		}

		@Override
		public long getGroupId(int g) {
			return a.getGroupId(g);
		}

		@Override
		public long getChildId(int g, int c) {
			return a.getChildId(g, c);
		}

		@Override
		public boolean hasStableIds() {
			return a.hasStableIds();
		}

		@Override
		public boolean isChildSelectable(int g, int c) {
			return a.isChildSelectable(g, c);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return a.areAllItemsEnabled();
		}

		@Override
		public boolean isEmpty() {
			return a.isEmpty();
		}

		@Override
		public void onGroupExpanded(int g) {
			a.onGroupExpanded(g);
		}

		@Override
		public void onGroupCollapsed(int g) {
			a.onGroupCollapsed(g);
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return a.getCombinedChildId(groupId, childId);
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return a.getCombinedGroupId(groupId);
		}
	}
}
