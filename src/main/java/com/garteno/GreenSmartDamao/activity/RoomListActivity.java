/*
 * Shows the rooms in a draggable grid, where each cell has a picture, a name and up to six status
 * pips. It opens RoomAddActivity to add a room (type 0) or edit one (type 1). onCreate builds the
 * RoomList on an io thread with RxJava and creates RoomAdapter only once the list arrives on the
 * main thread. While registered on EventBus, onEventAsync builds a new RoomList for each event,
 * swaps it into rList on the UI thread and redraws the grid for some event ids. A drag reorders
 * and saves the list and posts event 82, which empties the shared picture cache that getView fills
 * from background tasks.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.util.LruCacheUtil;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.DragGridBaseAdapter;
import com.garteno.GreenSmartDamao.view.DragGridView;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoomListActivity extends BaseFragmentActivity {//房间中的"房间列表"

	private DragGridView gridviewRoom;

	private RoomList rList;

	private RoomAdapter roomAdapter;

	/**
	 * Room pictures keyed by room id and obtained from LruCacheUtil. getView fills it lazily, and
	 * events 81 and 82 empty it.
	 */
	private LruCache<Integer, Bitmap> roomCache = LruCacheUtil.getRoomCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_list);//房间中的"房间列表"
		EventBus.getDefault().register(this);
		// 设置标题
		initTitlebar(
				LangRes.getString(this.getString(R.string.Rooms)),
				true, true,R.drawable.fanhui,R.drawable.tianjia,
				null, null);
		//设置GridView参数
		gridviewRoom = (DragGridView) findViewById(R.id.dgv_room);
		// Doubles the platform scroll friction, so flings in the grid stop sooner.
		gridviewRoom.setFriction(ViewConfiguration.getScrollFriction() * 2);

		//异步初始化
		//rxjava初始化
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				rList = new RoomList();
				subscriber.onNext(null);
				subscriber.onCompleted();
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<Object>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Object t) {
				roomAdapter = new RoomAdapter();
				gridviewRoom.setAdapter(roomAdapter);
			}
		});
		initListener();
	}

	/**
	 *
	 * 功能：设置监听
	 */
	private void initListener() {
		gridviewRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A positive result from closeEditing means some cells were in edit mode. That tap
				// only redraws the grid instead of opening the room.
				if (rList.closeEditing() > 0) {
					roomAdapter.notifyDataSetChanged();
				} else {
					RoomEntity roomEntity = rList.getList().get(position);
					int roomId = roomEntity.getRoomItem().getId();
					Intent intent = new Intent();
					intent.setClass(RoomListActivity.this, RoomAddActivity.class);//从"房间中的'房间列表'"到"房间详细信息"
					intent.putExtra("type", 1);//代表编辑
					intent.putExtra("roomId", roomId);
					startActivity(intent);
				}
			}
		});
		gridviewRoom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if (rList.closeEditing() > 0) {
					roomAdapter.notifyDataSetChanged();
				}
				// Returns false, so the long press is reported as not consumed.
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);

	}

	@Override
	public void changeLang() {

	}

	public void onEventAsync(EventEntity eventEntity) {
		// Every event reloads the rooms; the fresh list replaces rList on the UI thread.
		final RoomList newList = new RoomList();
		// Events 81 and 82 empty the picture cache and then fall through to 83. Case 83 refreshes
		// each room's device list, swaps the list in and redraws.
		switch (eventEntity.getEventId()) {
		case 81:
		case 82://把房间拖动了
			roomCache.evictAll();
		case 83:
			List<RoomEntity> list = newList.getList();
			for (RoomEntity roomEntity : list) {
				roomEntity.updateDeviceList();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rList = newList;
					roomAdapter.notifyDataSetChanged();
				}
			});
			break;
		// Counts the rooms with no devices and redraws only if at least one room has devices. For
		// example, 3 rooms that are all empty give n = 3 = size, so the grid is left alone.
		case 100:
			list = newList.getList();
			int num = 0;
			for (RoomEntity roomEntity : list) {
				roomEntity.updateDeviceList();
				if (roomEntity.getDeviceCount() == 0) {
					num++;
				}
			}
			final int n = num;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rList = newList;
					if (n != rList.size()) {
						roomAdapter.notifyDataSetChanged();
					}
				}
			});
			break;
		// Other ids swap the list in without notifying the adapter, so the grid shows the new list
		// only on its next redraw.
		default:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rList = newList;
				}
			});
			break;
		}
	}

	@Override
	protected void leftClick() {
		this.finish();
	}

	/**
	 *
	 * 功能：剪切中间正方形方法
	 *
	 * @param bitmap
	 * @param size
	 * @return
	 */
	public Bitmap centerSquareScaleBitmap(Bitmap bitmap, int size) {
		if (null == bitmap || size <= 0) {
			return null;
		}

		// A bitmap that is already no larger than size on either side is returned as is, neither
		// scaled nor cropped.
		if (bitmap.getWidth() <= size || bitmap.getHeight() <= size) {
			return bitmap;
		}

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		Bitmap bitmapScale = bitmap;
		int max = Math.max(bitmapWidth, bitmapHeight);
		int min = Math.min(bitmapWidth, bitmapHeight);

		// Scales the short side to size and the long side in proportion. For example, 400x300 with
		// size 100 gives max*size/min = 133, so the bitmap becomes 133x100. A square 300x300
		// becomes 100x100.
		int w = max * size / min;
		int h = max * size / min;
		if (bitmapWidth > bitmapHeight) {
			w = size == bitmapWidth ? size : w;
			h = size;
		} else {
			w = size;
			h = size == bitmapHeight ? size : h;
		}
		try {
			bitmapScale = Bitmap.createScaledBitmap(bitmap, w, h, true);
		} catch (Exception e) {
			return null;
		}

		// Centres the crop on the long side. For 133x100 the crop starts at x = 16, y = 0 and
		// takes a 100x100 square.
		int xTopLeft = (w - size) / 2;
		int yTopLeft = (h - size) / 2;

		Bitmap result = null;
		try {
			result = Bitmap
					.createBitmap(bitmapScale, xTopLeft, yTopLeft, size, size);
			// createBitmap may hand back the scaled bitmap itself
			if (result != bitmapScale) {
				bitmapScale.recycle();
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	protected void rightClick() {
		Intent intent = new Intent();
		intent.setClass(RoomListActivity.this, RoomAddActivity.class);//从"房间中的'房间列表'"到"房间详细信息"
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	class RoomAdapter extends BaseAdapter implements DragGridBaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * -1 means no cell is hidden. setHideItem sets this value, and the cell at that position
		 * is drawn INVISIBLE.
		 */
		private int mHidePosition = -1;

		public RoomAdapter() {
			mInflater = LayoutInflater.from(RoomListActivity.this);
		}

		@Override
		public int getCount() {
			return rList.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return rList.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RoomEntity rEn = rList.getList().get(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_room_list, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_del = (ImageView) convertView
						.findViewById(R.id.iv_del);
				holder.iv_edit = (ImageView) convertView
						.findViewById(R.id.iv_edit);
				holder.ll_state = (LinearLayout) convertView
						.findViewById(R.id.ll_state);
				holder.iv_yuan_1 = (ImageView) convertView
						.findViewById(R.id.iv_yuan_1);
				holder.iv_yuan_2 = (ImageView) convertView
						.findViewById(R.id.iv_yuan_2);
				holder.iv_yuan_3 = (ImageView) convertView
						.findViewById(R.id.iv_yuan_3);
				holder.iv_yuan_4 = (ImageView) convertView
						.findViewById(R.id.iv_yuan_4);
				holder.iv_yuan_5 = (ImageView) convertView
						.findViewById(R.id.iv_yuan_5);
				holder.iv_yuan_6 = (ImageView) convertView
						.findViewById(R.id.iv_yuan_6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Stores the position the recycled view now shows, so the picture task can tell
			// whether its result still belongs to this view.
			holder.position = position;
			int count = rEn.getDeviceCount();
			int deviceOpenCount = rEn.getDeviceOpenCount();
			int deviceCloseCount = rEn.getDeviceCloseCount();
			rEn.getDeviceOfflineCount();

			holder.ll_state.setVisibility(View.VISIBLE);

			final ImageView[] ivView = { holder.iv_yuan_1, holder.iv_yuan_2,
					holder.iv_yuan_3, holder.iv_yuan_4, holder.iv_yuan_5,
					holder.iv_yuan_6 };

			for (ImageView imageView : ivView) {
				imageView.setVisibility(View.VISIBLE);
			}

			int on = 0;//需要显示为开的图片的数量
			int off = 0;//需要显示为关的图片的数量
			int unknown = 0;//需要显示为未知状态的图片的数量
			// Splits the six pips into open, closed and unknown devices, in that order. For
			// example, 2 open and 3 closed out of 10 devices gives 2, 3 and 1. 1 open and 1 closed
			// out of 4 gives 1, 1 and 2, and the last two pips are hidden. 4 open and 5 closed
			// gives 4 open and 2 closed.
			if (deviceOpenCount >= ivView.length) {
				on = ivView.length;
				off = 0;
				unknown = 0;
			} else if (deviceOpenCount + deviceCloseCount >= ivView.length) {
				on = deviceOpenCount;
				off = ivView.length - deviceOpenCount;
				unknown = 0;
			} else if (count >= ivView.length) {
				on = deviceOpenCount;
				off = deviceCloseCount;
				unknown = ivView.length - on - off;
			} else {
				on = deviceOpenCount;
				off = deviceCloseCount;
				unknown = count - deviceOpenCount - deviceCloseCount;
			}

			int start = 0;
			if (on > 0) {
				for (int i = start; i < start + on; i++) {
					if (i < ivView.length) {
						ivView[i].setImageResource(R.drawable.room_yuan1);
					}
				}
				start += on;
			}
			if (off > 0) {
				for (int i = start; i < start + off; i++) {
					if (i < ivView.length) {
						ivView[i].setImageResource(R.drawable.room_yuan3);
					}
				}
				start += off;
			}
			if (unknown > 0) {
				for (int i = start; i < start + unknown; i++) {
					if (i < ivView.length) {
						ivView[i].setImageResource(R.drawable.room_yuan2);
					}
				}
				start += unknown;
			}

			// Pips beyond the total shown are set to GONE. All six were made VISIBLE above, which
			// clears the state a recycled view carries over.
			if (start < ivView.length) {
				for (int i = start; i < ivView.length; i++) {
					ivView[i].setVisibility(View.GONE);
				}
			}

			// The delete and edit buttons are hidden on every bind and shown again further down
			// only when the room's flag is 1.
			holder.iv_del.setVisibility(View.GONE);
			holder.iv_edit.setVisibility(View.GONE);

			holder.iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = rList.getList().size();
					// The last remaining room cannot be deleted. Otherwise the room deletes itself
					// and posts event 83, which makes onEventAsync reload the list.
					if (num == 1) {
						ZZToast.showOnMainThread(getString(R.string.must_have_room));
					} else {
						if (rEn != null) {
							rEn.del();
							EventEntity eventEntity = new EventEntity(83);
							eventEntity.setObj(rEn);
							EventBus.getDefault().post(eventEntity);
						}
					}

				}
			});

			holder.iv_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rEn != null) {
						Intent intent = new Intent();
						intent.setClass(RoomListActivity.this,
								RoomAddActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("roomId", rEn.getRoomItem().getId());
						startActivity(intent);
					}
				}
			});

			// Loads the picture on the thread pool. It uses the cached bitmap for the room id when
			// there is one, and otherwise calls getPic and caches the result.
			new AsyncTask<ViewHolder, Void, Bitmap>() {
				private ViewHolder holder;

				@Override
				protected Bitmap doInBackground(ViewHolder... params) {
					holder = params[0];
					Bitmap bitmap = roomCache.get(rEn.getRoomItem().getId());
					if (null == bitmap) {
						bitmap = rEn.getPic();
						roomCache.put(rEn.getRoomItem().getId(), bitmap);
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// If the holder has since been rebound to another position, the result is
					// dropped. Otherwise it is cut to a square the height of the image view.
					if (holder.position == position) {
						result = centerSquareScaleBitmap(result, holder.iv.getHeight());
						holder.iv.setImageBitmap(result);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
			holder.tv.setText(rEn.getRoomItem().getName());
			// The hidden position is drawn INVISIBLE, so its cell keeps its space in the grid.
			if (position == mHidePosition) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
			if (rEn.getFlag() == 1) {
				holder.iv_del.setVisibility(View.VISIBLE);
				holder.iv_edit.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Reorders and saves the list, then posts event 82. That event empties the picture cache
		 * and reloads the rooms in onEventAsync.
		 */
		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			rList.reorder(oldPosition, newPosition);
			rList.update();
			EventEntity eventEntity = new EventEntity(82);
			EventBus.getDefault().post(eventEntity);
		}

		@Override
		public void setHideItem(int hidePosition) {
			this.mHidePosition = hidePosition;
			notifyDataSetChanged();
		}

		/**
		 * Sets flag 1 on the room at the dropped position, which shows its delete and edit buttons
		 * on the next redraw.
		 */
		@Override
		public void stopDrag(int pos) {
			rList.setFlag(pos, 1);
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView tv;
			ImageView iv, iv_del, iv_edit, iv_yuan_1, iv_yuan_2, iv_yuan_3,
					iv_yuan_4, iv_yuan_5, iv_yuan_6;
			LinearLayout ll_state;
			int position;
		}
	}

}
