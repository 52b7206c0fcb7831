/*
 * Lets the user create a new scene or edit an existing one: its name, a picture chosen from 22
 * images built by getPic_Res or from a user photo, and an ordered list of device commands, each
 * with a name and a delay. Command edits go into copyDataList, which is kept at the same indexes
 * as sceneCommandList, and removed commands are collected in delSCommandList. The scene, its
 * commands and deletions are written only when save() runs from the title bar's right button.
 * Adding a command posts event 114 with the picked device, and an event 115 carrying a
 * SceneCommandEntity inserts a command at commandAdapter.addPos. The activity registers on the
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandList;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneAddActivity extends BaseFragmentActivity implements OnClickListener {

	@Override
	protected void leftClick() {
		hideKeyboard();
		finish();
	}

	@Override
	protected void rightClick() {
		// Saves first, then closes; save() always returns true, so the result is not checked.
		hideKeyboard();
		save();
		finish();
	}

	@Override
	public void changeLang() {
	}

	@Override
	public void getPicFinish() {
		// When bitmapUri is set, the user page is appended at most once and shown as the last
		// page.
		if (bitmapUri != null) {
			// the user picture page is only added once
			if (!pic_list.contains(iv_user)) {
				pic_list.add(iv_user);
				pagerAdapter.notifyDataSetChanged();
			}
			// Selecting the last page fires onPageSelected, which moves picPosition onto the user
			// picture that save() stores.
			viewPager.setCurrentItem(pic_list.size() - 1);
		}
	}

	private ViewPager viewPager;
	/**
	 * Pages of the picture pager; indexes 0 to 21 are the built-in images, and that index is what
	 * pic_res_id stores, while iv_user, when present, is the last page.
	 */
	private List<ImageView> pic_list = new ArrayList<ImageView>();

	/**
	 * Each page is the ImageView itself, so the object returned for a page is the view and
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pic_list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pic_list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pic_list.get(position));
			return pic_list.get(position);
		}
	};

	LinearLayout rl_main;
	RelativeLayout rl_titlebar;
	private ImageView iv_camera;
	private ImageView iv_photo;
	private ImageView iv_user;
	CommandAdapter commandAdapter;
	PopupWindow popupWindowDev;
	PopupWindow popupWindowPic;
	/**
	 * Read from the "type" intent extra; in save(), TYPE_ADD calls save() on the scene and
	 * TYPE_EDIT calls update().
	 */
	public static final int TYPE_ADD = 0;
	public static final int TYPE_EDIT = 1;
	int type = TYPE_ADD;
	/**
	 * Devices offered in the device popup; onCreate removes those whose panel id is 10000 or more.
	 */
	DeviceList deviceList = new DeviceList(3);
	SceneList sceneList;

	private ListView lv_command;
	private EditText et_scene_name;
	private SceneCommandList sceneCommandList;
	SceneEntity sceneEntity;
	/**
	 * Commands the user deleted; they leave the stored list only when save() calls
	 * deleteScenceCommandList.
	 */
	private List<SceneCommandEntity> delSCommandList = new ArrayList<SceneCommandEntity>();

	/**
	 * Editable copy of one command's id, name and delay; save() copies the name and delay back
	 * onto the command at the same index.
	 */
	private static class SceneCopyData {
		public SceneCopyData(int id, String name, int time) {
			super();
			this.id = id;
			this.name = name;
			this.time = time;
		}

		int id;
		String name;
		int time;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getTime() {
			return time;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTime(String time) {
			// Text that does not parse as an int falls back to a delay of 2: "5" gives 5, while ""
			// or "abc" gives 2.
			int t = 2;
			try {
				t = Integer.parseInt(time);
			} catch (NumberFormatException e) {
			}
			this.time = t;
		}
	}

	/**
	 * Rule: entry i belongs to sceneCommandList.get(i), so every insert or removal must touch both
	 * lists at the same index.
	 */
	private List<SceneCopyData> copyDataList = new ArrayList<SceneCopyData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_add);
		sceneList = new SceneList(3);
		// Sorts scenes by id, ascending, so that the last element holds the largest id, which the
		// add branch below relies on.
		Collections.sort(sceneList.getList(), new Comparator<SceneEntity>() {

			@Override
			public int compare(SceneEntity e1, SceneEntity e2) {
				int id1 = e1.getItem().getId();
				int id2 = e2.getItem().getId();
				if (id1 > id2) {
					return 1;
				} else if (id1 < id2) {
					return -1;
				} else {
					return 0;
				}

			}
		});

		// Reads the height after 500 ms so layout has run and getHeight is not 0; rl_main is
		// assigned below, before the runnable runs.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				rlMainInitHeight = rl_main.getHeight();
			}
		}, 500);
		rl_main = (LinearLayout) findViewById(R.id.rl_main);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		lv_command = (ListView) findViewById(R.id.lv_command);
		et_scene_name = (EditText) findViewById(R.id.et_scene_name);
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);

		// Page for a user photo; it joins pic_list only when a photo exists.
		iv_user = new ImageView(this);
		iv_user.setScaleType(ScaleType.FIT_XY);

		ImageView image;

		// The position of each built-in page equals the index passed to getPic_Res.
		for (int i = 0; i < 22; i++) {
			image = new ImageView(this);
			image.setImageBitmap(getPic_Res(i));
			image.setScaleType(ScaleType.FIT_XY);
			pic_list.add(image);
		}

		iv_camera.setOnClickListener(this);
		iv_photo.setOnClickListener(this);

		et_scene_name.setBackgroundResource(SkinRes.getDrawableID(1));
		et_scene_name.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter toggles the soft keyboard; returning false lets the EditText still handle
				// the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) SceneAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		type = getIntent().getIntExtra("type", TYPE_ADD);
		if (type == TYPE_ADD) {
			initTitlebar(getString(R.string.Add_Scene), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
			sceneEntity = new SceneEntity();

			// 找到当前场景的最大ID
			if (sceneList.size() != 0) {
				// The new id is the largest id plus one, and sort_num is that same scene's
				// sort_num plus one. For example, ids 0, 3 and 7 give the new scene id 8. With no
				// scenes, both start at 0.
				SceneEntity e = sceneList.get(sceneList.size() - 1);
				int maxId = e.getItem().getId();
				int maxTab = e.getItem().getSort_num();
				maxId++;
				maxTab++;
				sceneEntity.getItem().setId(maxId);
				sceneEntity.getItem().setSort_num(maxTab);
			} else {
				sceneEntity.getItem().setId(0);
				sceneEntity.getItem().setSort_num(0);
			}
		} else {
			initTitlebar(getString(R.string.Edit_Scene), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
			// If no scene has this id, sceneEntity stays null and the activity closes before any
			// list or pager setup.
			int sceneId = getIntent().getIntExtra("sceneId", 0);
			for (SceneEntity e : sceneList.getList()) {
				if (e.getItem().getId() == sceneId) {
					sceneEntity = e;
					break;
				}
			}
			if (sceneEntity != null) {
				et_scene_name.setText(sceneEntity.getItem().getName());
				et_scene_name.setSelection(sceneEntity.getItem().getName().length());
			} else {
				finish();
				return;
			}
		}
		// 设置场景命令列表
		sceneCommandList = sceneEntity.getCommandList();
		// 初始化可编辑数据
		copyDataList.clear();
		// The copy allows the back button to discard edits, because the entities change only in
		// save().
		for (SceneCommandEntity e : sceneCommandList.getList()) {
			copyDataList.add(new SceneCopyData(e.getItem().getId(), e.getItem().getName(), e.getItem().getTime()));
		}

		// 删除的命令列表
		delSCommandList.clear();

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps picPosition on the visible page; save() decides between the user picture
				// and a built-in index from it.
				picPosition = position;
			}
		});
		// Runs after the adapter is set, so setCurrentItem has pages to select.
		initPic();
		// Devices are collected first and removed afterwards, because removing inside the for-each
		// would throw ConcurrentModificationException.
		List<DeviceEntity> delList = new ArrayList<DeviceEntity>();
		for (DeviceEntity e : deviceList.getList()) {
			if (e.getDeviceItem().getPanel_id() >= 10000) {
				delList.add(e);
			}
		}
		deviceList.getList().removeAll(delList);
		commandAdapter = new CommandAdapter();

		lv_command.setAdapter(commandAdapter);
		initFooterView();
	}

	private void initFooterView() {
		View footView = View.inflate(this, R.layout.item_scene_command_list_foot, null);
		TextView tv = (TextView) footView.findViewById(R.id.tv_add);
		ImageView iv = (ImageView) footView.findViewById(R.id.iv_add);
		tv.setText(R.string.New_add);

		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An addPos of -1 makes the returned command append at the end of both lists.
				commandAdapter.addPos = -1;
				showPopDev();
			}

		});
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commandAdapter.addPos = -1;
				showPopDev();
			}
		});
		lv_command.addFooterView(footView);
	}

	// 底部弹出
	void showPopDev() {
		hideKeyboard();
		// The popup is built on first use and then reused. Its size is fixed then: full width of
		// rl_main, and half of rl_main's height minus the title bar, so 1200 and 100 give a height
		// of 550.
		if (popupWindowDev == null) {
			View popview = getLayoutInflater().inflate(R.layout.pop_device_list_scene_add, null);
			popupWindowDev = new PopupWindow(popview, rl_main.getWidth(), (rl_main.getHeight() - rl_titlebar.getHeight()) / 2, true);

			ListView lvDevice = (ListView) popview.findViewById(R.id.lv_device);
			TextView tv_ = (TextView) popview.findViewById(R.id.tv_1_);
			tv_.setText(R.string.Device_list);
			lvDevice.setAdapter(new DeviceAdapter());
			lvDevice.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					// The list has no header, so the click position indexes deviceList directly.
					DeviceEntity item = deviceList.getList().get(position);
					addSceneCommand(item);
					popupWindowDev.dismiss();
				}
			});
			// Any touch on the popup root closes it; returning false lets the touch continue to
			// the view.
			popview.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindowDev.dismiss();
					return false;
				}
			});
		}
		popupWindowDev.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
	}

	// 底部弹出
	void showPopPic() {
		hideKeyboard();
		// Built once; the clicks of its text items go to this activity's onClick.
		if (popupWindowPic == null) {
			View popview = getLayoutInflater().inflate(R.layout.pop_menu_bottom_room, null);
			popupWindowPic = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindowPic.setAnimationStyle(R.style.Animation_Popup);

			TextView tv_camera = (TextView) popview.findViewById(R.id.tv_pop_camera);
			tv_camera.setOnClickListener(this);
			tv_camera.setText(R.string.Camera);
			TextView tv_sel = (TextView) popview.findViewById(R.id.tv_pop_sel);
			tv_sel.setOnClickListener(this);
			tv_sel.setText(R.string.Gallery);
			TextView tv_res = (TextView) popview.findViewById(R.id.tv_pop_res);
			tv_res.setOnClickListener(this);

			TextView tv_cancel = (TextView) popview.findViewById(R.id.tv_pop_cancel);
			tv_cancel.setOnClickListener(this);
			tv_cancel.setText(R.string.cancel);

			popview.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindowPic.dismiss();
					return false;
				}
			});
		}
		popupWindowPic.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
	}

	int rlMainInitHeight;

	private void initPic() {
		// A non-empty stored pic string means a user picture; otherwise pic_res_id selects a
		// built-in page.
		if (!TextUtils.isEmpty(sceneEntity.getItem().getPic())) {
			bitmapUri = sceneEntity.getItem().getPicBitmap();
			iv_user.setImageBitmap(bitmapUri);
			pic_list.add(iv_user);
			pagerAdapter.notifyDataSetChanged();
			picPosition = pic_list.size() - 1;
			viewPager.setCurrentItem(picPosition);

		} else {
			// Makes sure no user page remains, so the pager holds only the built-in pages.
			pic_list.remove(iv_user);
			pagerAdapter.notifyDataSetChanged();
			picPosition = sceneEntity.getItem().getPic_res_id();
			viewPager.setCurrentItem(picPosition);
		}
	}

	private boolean save() {
		// An empty name falls back to "Scene" in both the field and the entity.
		if (TextUtils.isEmpty(et_scene_name.getText().toString())) {
			et_scene_name.setText("Scene");
			sceneEntity.getItem().setName("Scene");
		} else {
			sceneEntity.getItem().setName(et_scene_name.getText().toString());
		}

		// Compared by identity: only the iv_user page counts as a user picture.
		if (pic_list.get(picPosition) == iv_user) {
			sceneEntity.getItem().setPic(BitmapUtil.bitmapToString(bitmapUri));
		} else {
			// Clearing pic makes initPic use pic_res_id the next time this scene is opened.
			sceneEntity.getItem().setPic("");
			sceneEntity.getItem().setPic_res_id(picPosition);
		}
		sceneEntity.getItem().setFavourite(1);
		// Deletions must run before the index loop, which assumes sceneCommandList holds only the
		// surviving commands in copyDataList order.
		sceneCommandList.deleteScenceCommandList(delSCommandList);
		for (int i = 0; i < sceneCommandList.getList().size(); i++) {
			SceneCommandEntity entity = sceneCommandList.get(i);
			SceneCopyData data = copyDataList.get(i);
			entity.getItem().setName(data.getName());
			entity.getItem().setTime(data.getTime());
		}
		sceneCommandList.save();
		// TYPE_ADD inserts a new scene; TYPE_EDIT updates the one found by id in onCreate.
		if (type == TYPE_ADD) {
			sceneEntity.save();
		} else if (type == TYPE_EDIT) {
			sceneEntity.update();
		}

		EventEntity.sendSceneStatUpdatedEvent();
		
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both picture sources load into iv_user; after any click, the keyboard is hidden below.
		case R.id.iv_camera:
			// 拍照
			getPictureFromCamera(1, iv_user, 250, 220, 80);
			break;
		case R.id.iv_photo:
			// 从相册取图片
			getPictureFromPhoto(1, iv_user, 250, 220, 80);
			break;
		case R.id.iv_pic:
			showPopPic();
			break;
		case R.id.tv_pop_cancel:
			popupWindowPic.dismiss();
			break;
		}
		// 影藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_scene_name.getWindowToken(), 0);
	}

	private int picPosition;

	/**
	 * Rows for deviceList; getItem and getItemId return placeholders because the click listener
	 * reads deviceList directly.
	 */
	public class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return deviceList.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DeviceEntity item = deviceList.getList().get(position);
			Holder holder;
			// Reuses recycled rows and keeps their Holder in the view tag to skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_panel_list, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			item.showIcon(holder.iv_icon);
			holder.tv_name.setText(item.getDeviceItem().getName());
			return convertView;
		}

		public class Holder {
			Holder(View v) {
				iv_icon = (CircleImageView) v.findViewById(R.id.iv_icon);
				tv_name = (TextView) v.findViewById(R.id.tv_name);
			}

			CircleImageView iv_icon;
			TextView tv_name;
		}
	}

	void addSceneCommand(DeviceEntity de) {
		// A null device is ignored; otherwise event 114 carries the device, and onEventMainThread
		// handles event 115, which brings a command back.
		if (de != null) {
			EventEntity eventEntity = new EventEntity(114);
			eventEntity.setObj(de);
			EventBus.getDefault().post(eventEntity);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Event 115 inserts a command with a delay of 2 at addPos, or at the end when addPos is -1;
	 * event 116 is ignored here.
	 */
	public void onEventMainThread(EventEntity event) {
		if (event.getEventId() == 115) {
			// 新增命令返回
			SceneCommandEntity sce = (SceneCommandEntity) event.getObj();
			// The same addPos is used for copyDataList below, so both lists stay aligned.
			sceneCommandList.addCommand(sce.getItem().getName(), 2, sce.getItem().getDevice_id(), sce.getItem().getKey(), commandAdapter.addPos, sce.getItem().getDevice_key_id(), sce.getItem().getRgb());
			commandAdapter.notifyDataSetChanged();
			SceneCopyData data = new SceneCopyData(sce.getItem().getId(), sce.getItem().getName(), 2);
			if (commandAdapter.addPos == -1) {
				copyDataList.add(data);
			} else {
				copyDataList.add(commandAdapter.addPos, data);
			}
		} else if (event.getEventId() == 116) {
		}
	}

	/**
	 * Rows for the commands of the scene being edited; names and delays are shown from
	 * copyDataList and edited there, not on the entities.
	 */
	class CommandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sceneCommandList.size();
		}

		@Override
		public Object getItem(int position) {
			return sceneCommandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Insert position for the next returned command: -1 appends, and the row insert button
		 * sets it to that row's index. It stays set until the next add or insert click.
		 */
		int addPos = -1;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_scene_command_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SceneCommandEntity se = sceneCommandList.get(position);
			// Same index as the command, by the rule kept in copyDataList.
			final SceneCopyData data = copyDataList.get(position);
			// The watchers read the data from these tags at change time, so a recycled row writes
			// into the data it currently shows.
			holder.et_time.setTag(data);
			holder.et_name.setTag(data);
			se.showIcon(holder.iv_icon);
			holder.et_time.setText(data.getTime() + "");
			holder.et_name.setText(data.getName());
			holder.iv_go.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (se != null) {
						se.exeCommand();
					}
				}
			});
			holder.iv_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the command and its copy by object from both lists to keep them
					// aligned, and queues it for deletion in save().
					delSCommandList.add(se);
					sceneCommandList.getList().remove(se);
					copyDataList.remove(data);
					commandAdapter.notifyDataSetChanged();
				}
			});
			// The row index goes in the tag, and the insert click reads it back as addPos.
			holder.iv_insert.setTag(position);
			holder.iv_insert.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addPos = (Integer) v.getTag();
					showPopDev();
				}
			});

			final ViewHolder viewHolder = holder;

			TextWatcher watcher = new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					SceneCopyData data = (SceneCopyData) viewHolder.et_time.getTag();
					data.setTime(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};

			TextWatcher watcher1 = new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					SceneCopyData data = (SceneCopyData) viewHolder.et_name.getTag();
					data.setName(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};

			holder.et_time.addTextChangedListener(watcher);
			holder.et_name.addTextChangedListener(watcher1);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			ImageView iv_go;
			ImageView iv_del;
			EditText et_name;
			EditText et_time;
			ImageView iv_insert;

			public ViewHolder(View v) {
				iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
				iv_go = (ImageView) v.findViewById(R.id.iv_go);
				iv_del = (ImageView) v.findViewById(R.id.iv_del);
				et_name = (EditText) v.findViewById(R.id.et_name);
				et_time = (EditText) v.findViewById(R.id.et_time);
				iv_insert = (ImageView) v.findViewById(R.id.iv_insert);
				v.setTag(this);
			}
		}
	}
}
