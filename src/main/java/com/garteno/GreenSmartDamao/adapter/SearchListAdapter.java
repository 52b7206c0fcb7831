/*
 * Keeps two lists. list is filled by AddCamera and emptied by ClearAll under the adapter's lock;
 * shown is the snapshot the ListView reads. notifyDataSetChanged copies list into shown before
 * notifying, so the count and rows the view sees change only at that call. A camera id already in
 * list is refused, so each id is listed once.
 */
package com.garteno.GreenSmartDamao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cameras found by a LAN search (name and id per row). AddCamera may be called from the search thread;
 * the rows shown change only with notifyDataSetChanged, on the UI thread.
 */
public class SearchListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Working list of camera maps with keys camera_mac, camera_name and cameraid.
	 */
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced by a fresh copy, never changed in place, so a snapshot in use is not modified
	 * afterwards.
	 */
	private List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();

	public SearchListAdapter(Context context) {
		this.context = context;
	}

	/** false when a camera with this id is listed already. */
	public synchronized boolean AddCamera(String mac, String name, String did) {
		// A linear scan that compares ids only. When an id is reported twice, the mac and name of
		// the second report are dropped.
		for (Map<String, Object> m : list)
			if (did.equals(m.get("cameraid")))
				return false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("camera_mac", mac);
		map.put("camera_name", name);
		map.put("cameraid", did);
		list.add(map);
		return true;
	}

	public synchronized void ClearAll() {
		// Empties only the working list. The rows on screen stay until notifyDataSetChanged runs.
		list.clear();
	}

	public synchronized Map<String, Object> getItemContent(int position) {
		// A position past the end of the snapshot returns null instead of throwing.
		return position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public synchronized int getCount() {
		return shown.size();
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (this) {
			// The copy is made under the lock so AddCamera can't change the list during the copy.
			// super is called outside the lock.
			shown = new ArrayList<Map<String, Object>>(list);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return getItemContent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// 12 dp turned into pixels.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		// The camera name goes on the first line and its id on the second.
		Map<String, Object> map = getItemContent(position);
		((TextView) row.getChildAt(0)).setText((String) map.get("camera_name"));
		((TextView) row.getChildAt(1)).setText((String) map.get("cameraid"));
		return row;
	}
}
