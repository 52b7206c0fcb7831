/*
 * Backs a ListView with Content rows, drawing each row's name in a plain padded TextView. SideBar
 * calls getPositionForSection to find where a letter's rows begin, scanning the same list this
 * adapter shows.
 */
package com.fr.listsildedel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each row's name; SideBar finds rows by letter through getPositionForSection.
 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	private List<Content> list;

	public MyAdapter(Context context, List<Content> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever the list is reordered.
		return position;
	}

	/**
	 * The first row under this letter, or -1.
	 */
	public int getPositionForSection(char letter) {
		// Scans from the top and the first match wins. The list must be sorted by letter, as
		// PinyinComparator does, for that match to be where the letter's group starts.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLetter().equalsIgnoreCase(String.valueOf(letter))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new one is built.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Converts 12 dp to pixels. For example, density 2.0 gives 24 px on every side.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(list.get(position).getName());
		return tv;
	}

}
