// Stand-in for com.allen.expandablelistview.SwipeMenuExpandableCreator (SwipeMenuListView fork), not the real library.
package com.allen.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {
	void createGroup(SwipeMenu menu);

	void createChild(SwipeMenu menu);
}
