/*
 * Lets the user create a room or edit an existing one: its name, a picture (one of the built-in
 * pictures or a user photo shown in a ViewPager), an optional IP camera binding, and which devices
 * belong to it. Device membership is held in roomAddStateMap, keyed by device id, whose four
 * states record both the saved membership and edits not yet saved. initData sorts the candidate
 * devices into alreadyList, shown in the swipe list, and notList, shown in a popup; swipe-delete
 * and popup taps only move states. Nothing is written until save, which stores the room, rewrites
 * the affected devices' room_id and posts an event.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表编辑及操作
 */
public class RoomAddActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView iv_ipCamera, iv_camera, iv_photo,iv_user;
	private Button btn_add;
	private EditText et_room_name;
	private ViewPager viewPager;
	private SwipeMenuListView smlv_device;
	private LinearLayout rl_main;
	private RelativeLayout rl_titlebar;
	PopupWindow popupWindowDev;


	/**
	 * Pages of the picture pager: indices 0 to 21 hold the built-in pictures, and iv_user is
	 * appended last only while a custom picture exists, so a built-in index is also its
	 * pic_res_id.
	 */
	private List<ImageView> pic_list = new ArrayList<ImageView>();
	/**
	 * Index into pic_list of the page now shown, kept current by the page-change listener and read
	 * by save.
	 */
	private int picPosition;
	/**
	 * Set by save; rightClick checks it so a second tap on Save does not save the room again.
	 */
	private boolean isSave;


	private DeviceList deviceList = new DeviceList(2);
	private List<DeviceEntity> flagList = new ArrayList<DeviceEntity>();
	/**
	 * Empty means no camera is bound; otherwise it holds the uid returned by IpCameraList, and
	 * save writes it to the room.
	 */
	String ipcam = "";
	private AlertDialog ipcameraDialog;
	public static final int TYPE_ADD = 0x00;
	public static final int TYPE_EDIT = 0x01;
	/**
	 * Read from the "type" intent extra; it picks the title, whether save inserts or updates, and
	 * which event code is posted.
	 */
	int type = TYPE_ADD;
	private RoomList roomList;
	RoomEntity roomEntity;

	/**
	 * 这两个集合记录房间中的设备(含已添加还没有保存的),和未添加到房间的设备
	 */
	private List<DeviceEntity> alreadyList = new ArrayList<DeviceEntity>();
	private List<DeviceEntity> notList = new ArrayList<DeviceEntity>();
	/**
	 * Devices with panel_id below 10000, collected in onCreate; initData sorts only these into the
	 * two lists.
	 */
	private List<DeviceEntity> deviceEntityList = new ArrayList<DeviceEntity>();


	/**
	 * Rebuilds both lists from roomAddStateMap, so after any state change the views follow from
	 * the map alone. With isRefresh false and code 0 both lists are left empty; every call here
	 * passes code 1, which gives the same result as isRefresh true. A device with no map entry (it
	 * belongs to another room) lands in neither list.
	 */
	private void initData(boolean isRefresh, int code) {
		alreadyList.clear();
		notList.clear();
		if (isRefresh) {
			for (DeviceEntity deviceEntity : deviceEntityList) {
				if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.NOTADD || roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.ADDED_DELETE) {
					notList.add(deviceEntity);
				}
			}
			for (DeviceEntity deviceEntity : deviceEntityList) {
				if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.ADDED || roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.NOTADD_ADD) {
					alreadyList.add(deviceEntity);
				}
			}
		} else {
			if (code != 0) {
				for (DeviceEntity deviceEntity : deviceEntityList) {
					if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.NOTADD || roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.ADDED_DELETE) {
						notList.add(deviceEntity);
					}
				}
				for (DeviceEntity deviceEntity : deviceEntityList) {
					if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.ADDED || roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.NOTADD_ADD) {
						alreadyList.add(deviceEntity);
					}
				}

			}
		}
		// Only the room's list is notified; roomDeviceAdapter must already exist, so onCreate
		// creates it before the first call.
		roomDeviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Needs roomEntity and the pager adapter to be set first. With a stored picture string the
	 * decoded bitmap becomes the last page, for example index 22 after the 22 built-ins; otherwise
	 * iv_user is taken out so the stored pic_res_id maps straight onto a built-in page.
	 */
	private void initPic() {
		if (!TextUtils.isEmpty(roomEntity.getRoomItem().getPic())) {
			bitmapUri = roomEntity.getRoomItem().getPicBitmap();
			iv_user.setImageBitmap(bitmapUri);
			pic_list.add(iv_user);
			pagerAdapter.notifyDataSetChanged();
			picPosition = pic_list.size() - 1;
			viewPager.setCurrentItem(picPosition);
		} else {// 如果默认图片
			pic_list.remove(iv_user);
			pagerAdapter.notifyDataSetChanged();
			picPosition = roomEntity.getRoomItem().getPic_res_id();
			viewPager.setCurrentItem(picPosition);
		}
	}

	/**
	 * An unbound room opens the camera list; a bound one asks whether to unbind instead.
	 */
	private void ipCamera() {
		if (TextUtils.isEmpty(ipcam)) {
			Intent intent = new Intent();
			intent.setClass(this, IpCameraList.class);
			// Request code 133 is matched in onActivityResult to read the chosen camera.
			startActivityForResult(intent, 133);
		} else {
//			绑定情况下，提示解绑
			showIPCameraDialog();
		}
	}

	private void ipCameraIcon() {
		if (TextUtils.isEmpty(ipcam)) {
//			未绑定
			iv_ipCamera.setImageResource(R.drawable.ipc_cloud_video);
		} else {
//			已绑定
			iv_ipCamera.setImageResource(R.drawable.ipc_cloud_video_unbind);
		}
	}

	/**
	 * Pages are the ImageViews in pic_list themselves, so instantiateItem returns the view and
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			container.removeView((View) pic_list.get(position));
		}

		@Override
		public int getCount() {
			return pic_list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView((View) pic_list.get(position));
			return pic_list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	/**
	 * Device id to membership state; filled in onCreate for unassigned devices and for devices
	 * already in this room.
	 */
	private Map<Integer, RoomAddState> roomAddStateMap = new HashMap<Integer, RoomAddState>();

	/**
	 * 自定义适配器
	 */
	public class RoomDeviceAdapter extends BaseSwipeListAdapter {

		/**
		 * Feeds the swipe list from alreadyList, the devices that are, or will be after saving, in
		 * this room.
		 */
		@Override
		public int getCount() {
			return alreadyList == null ? 0 : alreadyList.size();
		}

		@Override
		public Object getItem(int position) {
			return alreadyList == null ? null : alreadyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ContentViewWrapper getViewAndReusable(int position, View convertView,
													 ViewGroup parent) {
			DeviceEntity deviceEntity = alreadyList.get(position);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The wrapper tells the swipe list whether the row view was reused (true) or freshly
			// inflated (false).
			boolean reuseable = false;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_room_device_list,
						null);
				// The holder stores itself as the view's tag, so the getTag below works for new
				// and recycled rows alike.
				new ViewHolder(convertView);
				reuseable = false;
			} else {
				reuseable = true;
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			holder.iv_right.setTag(deviceEntity);


			if (deviceEntity == null) {
			} else {
				deviceEntity.showIcon(holder.iv_icon);
				holder.tv_name.setText(deviceEntity.getDeviceItem().getName());
				// Stat 1 and 2 show the online text in green and stat 3 the offline text in grey;
				// each also picks an iv_right image.
				switch (deviceEntity.getStat()) {
					case 1:
						holder.tv_online.setText(R.string.pppp_status_online);
						holder.iv_right.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.room_2_2));
						holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
						break;
					case 2:
						holder.tv_online.setText(R.string.pppp_status_online);
						holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
						holder.iv_right.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.room_2_1));
						break;
					case 3:
						holder.tv_online.setText(R.string.Offline);
						holder.tv_online.setTextColor(Color.parseColor("#9F9999"));
						holder.iv_right.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.room_2_1));
						break;
				}
				// iv_right is hidden for every row, so its image is never seen.
				holder.iv_right.setVisibility(View.GONE);
			}
			return new ContentViewWrapper(convertView, reuseable);
		}

		class ViewHolder {
			CircleImageView iv_icon;
			ImageView iv_right;
			TextView tv_name, tv_online;
			int position;

			public ViewHolder(View view) {
				iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
				iv_right = (ImageView) view.findViewById(R.id.iv_right);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_online = (TextView) view.findViewById(R.id.tv_online);
				view.setTag(this);
			}

		}
	}

	/**
	 * 自定义适配器
	 */
	class UnaddedDeviceAdapter extends BaseAdapter {

		/**
		 * Feeds the popup from notList, the devices that can still be added; it reads the list
		 * live and is not notified when initData rebuilds it.
		 */
		@Override
		public int getCount() {
			return notList == null ? 0 : notList.size();
		}

		@Override
		public Object getItem(int position) {
			return notList == null ? null : notList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceEntity deviceEntity = notList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_panel_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			deviceEntity.showIcon(holder.iv_icon);
			holder.tv_name.setText(deviceEntity.getDeviceItem().getName());

			return convertView;
		}


		class ViewHolder {
			CircleImageView iv_icon;
			TextView tv_name;

			public ViewHolder(View view) {
				iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
			}

		}
	}

	RoomDeviceAdapter roomDeviceAdapter;

	/**
	 * Delete moves ADDED to ADDED_DELETE and NOTADD_ADD back to NOTADD; adding from the popup does
	 * the reverse. Only the two pending states cause changes in save.
	 */
	private enum RoomAddState {
		ADDED,//已经添加的
		NOTADD,//未添加的
		ADDED_DELETE,//已删除了的,等待保存
		NOTADD_ADD,//以添加了的,等待保存
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_add);
		roomList = new RoomList();
		// Sorting by ascending id puts the highest id last, which the new-room id step below
		// relies on.
		Collections.sort(roomList.getList(), new Comparator<RoomEntity>() {
			@Override
			public int compare(RoomEntity lhs, RoomEntity rhs) {
				int lId = lhs.getRoomItem().getId();
				int rId = rhs.getRoomItem().getId();
				return lId > rId ? 1 : lId < rId ? -1 : 0;
			}
		});
		isSave = false;
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_ipCamera = (ImageView) findViewById(R.id.iv_ipCamera);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		btn_add = (Button) findViewById(R.id.btn_add);
		et_room_name = (EditText) findViewById(R.id.et_room_name);
		smlv_device = (SwipeMenuListView) findViewById(R.id.smlv_device);
		rl_main = (LinearLayout) findViewById(R.id.rl_main);
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);

		iv_user = new ImageView(this);
		iv_user.setScaleType(ImageView.ScaleType.FIT_XY);

		int cont = 22;
		// Builds the 22 built-in picture pages in order, so page i shows resource picture i.
		for (int i = 0; i < cont; i++) {
			ImageView ivpic = new ImageView(this);
			Bitmap bitmap = getPic_Res(i);
			ivpic.setImageBitmap(bitmap);
			ivpic.setScaleType(ImageView.ScaleType.FIT_XY);
			pic_list.add(ivpic);
		}

		et_room_name.setBackgroundResource(SkinRes.getDrawableID(1));
		setSkinBackgroundDrawable(btn_add, 2);

		et_room_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 修改回车键功能: 切换软键盘
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(
									0,
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false lets Enter still reach the field's default handling after the
				// keyboard is toggled.
				return false;
			}
		});

		type = getIntent().getIntExtra("type", TYPE_ADD);
		// Any type other than TYPE_ADD opens the room whose id came in the "roomId" extra.
		if (type != TYPE_ADD) {
			initTitlebar(getString(R.string.Edit_room), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
			int roomId = getIntent().getIntExtra("roomId", 0);
			for (RoomEntity entity : roomList.getList()) {
				if (entity.getRoomItem().getId() == roomId) {
					roomEntity = entity;
					break;
				}
			}
			et_room_name.setText(roomEntity.getRoomItem().getName());
			// Puts the cursor after the existing name.
			et_room_name.setSelection(roomEntity.getRoomItem().getName().length());

		} else {
			initTitlebar(getString(R.string.Add_Room), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
			roomEntity = new RoomEntity();
			// The new id is one above the highest id, e.g. rooms 0, 3, 5 give id 6. sort_num is
			// one above the highest sort_num, so the room goes last. With no rooms, both are 0.
			if (roomList.size() != 0) {
				RoomEntity roomTemp = roomList.get(roomList.size() - 1);
				int id = roomTemp.getRoomItem().getId() + 1;
				int sortNum = 0;
				for (RoomEntity room : roomList.getList()) {
					sortNum = Math.max(sortNum, room.getRoomItem().getSort_num() + 1);
				}
				roomEntity.getRoomItem().setId(id);//设置ID
				roomEntity.getRoomItem().setSort_num(sortNum);
			} else {
				roomEntity.getRoomItem().setId(0);
				roomEntity.getRoomItem().setSort_num(0);
			}

		}


		// The adapter must be set before initPic selects a page.
		viewPager.setAdapter(pagerAdapter);
		initPic();
		iv_ipCamera.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				picPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Loads the current binding so the camera icon matches it.
		ipcam = roomEntity.getRoomItem().getIpcamera();
		ipCameraIcon();

		// Devices with room_id -1 start as NOTADD and those of this room as ADDED; devices of
		// other rooms get no entry and are never listed.
		deviceEntityList.clear();
		roomAddStateMap.clear();
		for (DeviceEntity deviceEntity : deviceList.getList()) {
			if (deviceEntity.getDeviceItem().getPanel_id() < 10000) {
				if (deviceEntity.getDeviceItem().getRoom_id() == -1)
					roomAddStateMap.put(deviceEntity.getDeviceItem().getId(), RoomAddState.NOTADD);
				else if (deviceEntity.getDeviceItem().getRoom_id() == roomEntity.getRoomItem().getId()) {
					roomAddStateMap.put(deviceEntity.getDeviceItem().getId(), RoomAddState.ADDED);
				}
				deviceEntityList.add(deviceEntity);
			}
		}
		deviceList.getList().removeAll(flagList);

		// Created before initData, which notifies it.
		roomDeviceAdapter = new RoomDeviceAdapter();
		smlv_device.setAdapter(roomDeviceAdapter);

		if (type == TYPE_ADD) {
			initData(false, 1);
		} else if (type == TYPE_EDIT) {
			initData(true, 1);
		}

		// The menu has one delete item, so it arrives as index 0 in the click listener.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
				// set item width
				deleteItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
				// set item title
				deleteItem.setTitle(R.string.delete);
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		smlv_device.setMenuCreator(creator);

		smlv_device.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						// delete

						DeviceEntity deviceEntity = alreadyList.get(position);
						// Only the state changes here; the device keeps its saved room_id until
						// save.
						if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.ADDED) {
							roomAddStateMap.put(deviceEntity.getDeviceItem().getId(), RoomAddState.ADDED_DELETE);
						} else if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.NOTADD_ADD) {
							roomAddStateMap.put(deviceEntity.getDeviceItem().getId(), RoomAddState.NOTADD);
						}

						initData(false, 1);
						break;
				}
				// Returning false lets the list close the open menu after the click.
				return false;
			}
		});

		// set SwipeListener
		smlv_device.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start

			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end

			}
		});


	}

	/**
	 * 重写返回键
	 */
	@Override
	protected void leftClick() {
		hideKeyboard();
		finish();
	}

	@Override
	protected void rightClick() {
		// Saves once, then closes; hiding the keyboard before finish keeps it from staying up over
		// the previous screen.
		if (!isSave) {
			save();
			hideKeyboard();
			finish();
		}
	}

	/**
	 * 保存房间及添加设备到该房间
	 */
	private boolean save() {
		// Stores name, picture and camera, inserts or updates the room, applies pending device
		// moves and posts an event. The room is written before the devices so they point at an id
		// that exists.
		String et_name = et_room_name.getText().toString();
		if (TextUtils.isEmpty(et_name)) {
			// An empty name becomes "Room" in both the field and the entity.
			et_room_name.setText("Room");
			roomEntity.getRoomItem().setName("Room");
		} else {
			roomEntity.getRoomItem().setName(et_room_name.getText().toString());
		}
		// The custom photo is kept as a string and the index ignored; a built-in choice clears the
		// string and keeps the page index, for example page 5 stores pic_res_id 5.
		if (pic_list.get(picPosition) == iv_user) {
			roomEntity.getRoomItem().setPic(BitmapUtil.bitmapToString(bitmapUri));
		} else {
			roomEntity.getRoomItem().setPic("");
			roomEntity.getRoomItem().setPic_res_id(picPosition);
		}
		roomEntity.getRoomItem().setIpcamera(ipcam);

		if (type == TYPE_ADD) {
			roomEntity.save();
		} else if (type == TYPE_EDIT) {
			roomEntity.update();
		}

		// NOTADD_ADD devices take this room's id and ADDED_DELETE devices go back to -1; devices
		// in other states keep their room_id.
		for (DeviceEntity deviceEntity : deviceList.getList()) {
			if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.NOTADD_ADD) {
				deviceEntity.getDeviceItem().setRoom_id(roomEntity.getRoomItem().getId());
			} else if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.ADDED_DELETE) {
				deviceEntity.getDeviceItem().setRoom_id(-1);
			}
		}
		// Writes all the room_id changes made above in one call.
		deviceList.update();
		// Add posts code 81 and edit posts 82, each carrying the saved room.
		if (type == TYPE_ADD) {
			EventEntity eventEntity = new EventEntity(81);
			eventEntity.setObj(roomEntity);
			EventBus.getDefault().post(eventEntity);

		} else if (type == TYPE_EDIT) {
			EventEntity eventEntity = new EventEntity(82);
			eventEntity.setObj(roomEntity);
			EventBus.getDefault().post(eventEntity);
		}
		isSave = true;
		return true;
	}

	@Override
	public void onClick(View v) {
		// Camera and gallery both target iv_user; getPicFinish adds it as a page.
		switch (v.getId()) {
			case R.id.iv_ipCamera:
				ipCamera();
				break;
			case R.id.iv_camera:
				getPictureFromCamera(1, iv_user, 250, 220, 80);
				break;
			case R.id.iv_photo:
				getPictureFromPhoto(1, iv_user, 960, 480, 80);
				break;
			case R.id.btn_add:
				showPopDev();
				break;
		}
		// Runs after every click, whichever button was pressed.
		hideKeyboard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns no data, so the binding stays as it was.
		if (requestCode == 133 && data != null) {
			ipcam = data.getStringExtra("camerauid");
			ipCameraIcon();
		}
	}

	private void showIPCameraDialog() {
		// Built once and reused on every later unbind prompt.
		if (ipcameraDialog == null) {
			ipcameraDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.Reminder)
					.setMessage(R.string.unbindIpCamera)
					.setNegativeButton(R.string.OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clearing ipcam unbinds only in memory; the room keeps the
									// camera until save.
									ipcam = "";
									ipCameraIcon();
									dialog.dismiss();
								}
							})
					.setNeutralButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
		}
		ipcameraDialog.show();
	}

	@Override
	public void changeLang() {
	}


	@Override
	public void getPicFinish() {
		// Appends iv_user only when it is not already the last page, so a second picture replaces
		// the page instead of adding a duplicate, then shows it.
		if (pic_list.get(pic_list.size() - 1) != iv_user) {
			pic_list.add(iv_user);
		}
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(pic_list.size() - 1);
	}

	void showPopDev() {
		if (popupWindowDev == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_device_list, null);
			// Built on first use and sized from the layout at that moment, leaving 50 px below the
			// title bar; later calls reuse it.
			popupWindowDev = new PopupWindow(view, rl_main.getWidth(), rl_main.getHeight() - rl_titlebar.getHeight() - 50, true);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ListView lv_device = (ListView) view.findViewById(R.id.lv_device);

			tv_title.setText(R.string.not_add_yet);
			lv_device.setAdapter(new UnaddedDeviceAdapter());
			lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a device moves NOTADD to NOTADD_ADD or ADDED_DELETE back to ADDED,
					// then refreshes the lists and closes the popup.
					DeviceEntity deviceEntity = notList.get(position);
					if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.NOTADD) {
						roomAddStateMap.put(deviceEntity.getDeviceItem().getId(), RoomAddState.NOTADD_ADD);
					} else if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId()) == RoomAddState.ADDED_DELETE) {
						roomAddStateMap.put(deviceEntity.getDeviceItem().getId(), RoomAddState.ADDED);
					}
					initData(false, 1);
					popupWindowDev.dismiss();
				}
			});

			// Any touch that reaches the popup's root view closes it.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindowDev.dismiss();
					return false;
				}
			});

		}

		// Shown at the bottom of the window, with the title bar only used to find the window.
		popupWindowDev.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
	}
}
