/*
 * Shows a grid of 22 pictures from BaseFragmentActivity.getPic_Res and hands the tapped cell's
 * position back to the caller. A tap sets result code 135 with the position under "pic_res_id" and
 * closes the screen, so the caller receives a grid position from 0 to 21.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;

public class ResImageSelectActivity extends BaseFragmentActivity {

	private GridView gv_image;
	/**
	 * Screen width in pixels, read in onCreate before the adapter is set, because each cell is
	 * sized to a third of it.
	 */
	private int windowWidth;
	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_res_image_select);
		initTitlebar(getString(R.string.bu), true, true, R.drawable.fanhui, -1, null, getString(R.string.OK));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		
		gv_image = (GridView) findViewById(R.id.gv_image);
		ImageAdapter imageAdapter = new ImageAdapter();
		gv_image.setAdapter(imageAdapter);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the same index the adapter passed to getPic_Res for this cell.
				Intent intent = new Intent();
				intent.putExtra("pic_res_id", position);
				setResult(135, intent);
				finish();
			}
		});
	}

	@Override
	protected void rightClick() {

	}
	class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Fixed count, so getPic_Res is called only with positions 0 to 21.
			return 22;
		}

		@Override
		public Object getItem(int position) {
			return BaseFragmentActivity.getPic_Res(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				// Each new cell is a bare ImageView built on the application context, and the
				// holder points at the view itself.
				convertView = new ImageView(APP.app.getApplicationContext());
				holder = new Holder();
				holder.imageView = (ImageView) convertView;
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			// Size and scale are reset on every bind, giving square cells a third of the screen
			// wide, for example 360 px on a 1080 px screen; FIT_XY stretches the bitmap to fill
			// the cell.
			holder.imageView.setLayoutParams(new AbsListView.LayoutParams(windowWidth/3,windowWidth/3));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setImageBitmap(BaseFragmentActivity.getPic_Res(position));
			return convertView;
		}

		class Holder{
			ImageView imageView;
		}
	}
}
