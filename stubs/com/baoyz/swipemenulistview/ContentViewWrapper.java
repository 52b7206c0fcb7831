// Stand-in for com.baoyz.swipemenulistview.ContentViewWrapper (SwipeMenuListView fork), not the real library.
package com.baoyz.swipemenulistview;

import android.view.View;

/** A row's content view and whether it is the reused convertView (so its row can be kept). */
public class ContentViewWrapper {
	public View view;
	public boolean ifReUsable;

	public ContentViewWrapper(View view, boolean ifReUsable) {
		this.view = view;
		this.ifReUsable = ifReUsable;
	}
}
