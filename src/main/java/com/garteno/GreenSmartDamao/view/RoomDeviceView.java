/*
 * Shows one room's devices in a four-column grid, turns taps into device commands and lets
 * long-press drags reorder the devices and enter an edit mode. getView inflates the RecyclerView
 * once, registers this object with EventBus and calls init, which loads the room's DeviceList and
 * attaches the adapter, the drag helper and a touch listener; delete unregisters. The isEditMode
 * flag is shared by the touch listener, the item click handlers and the drag callback, and
 * onBindViewHolder reads it to decide whether icons shake and the delete and edit buttons show.
 * deviceSingleClick either posts event id 11 carrying the device or sends a command through the
 * shared APP.app.dorterioHost, choosing by panel id, device number and state. onEventAsync reloads
 * the list for event ids 100, 82 and 84 and swaps it in on the UI thread.
 */
package com.garteno.GreenSmartDamao.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.DeviceInfoEditActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.PixelChangeUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;

public class RoomDeviceView {
	/**
	 * Must be an Activity, because onEventAsync casts it to reach runOnUiThread; it is also used
	 * to inflate views and start DeviceInfoEditActivity.
	 */
	private Context context;
	/**
	 * Stays null until the first getView call, and init dereferences it, so init must not run
	 * before it is set.
	 */
	private RecyclerView view;
	/**
	 * Set while ItemTouchHelper reports a drag; onEventAsync does not swap in a reloaded list
	 * while it is true.
	 */
	private boolean isDrag = false;
	/**
	 * The adapter's data in display order; refresh events replace it wholesale, so adapter
	 * positions always index whichever list is current.
	 */
	private DeviceList deviceList;
	private DeviceAdapter deviceAdapter;
	private RoomEntity roomEntity;
	private DialogUtil dialogUtil =new DialogUtil();
	private Vibrator mVibrator;
	private boolean isEditMode = false; //是否是编辑模式// 默认为false


	

	/**
	 * Only stores the arguments; nothing is inflated or registered until getView is called.
	 */
	public RoomDeviceView (Context context, RoomEntity roomEntity) {
		this.context = context;
		this.roomEntity = roomEntity;
		
		
	}

	/**
	 * Pairs with the registration made in the first getView call, so the bus stops delivering to
	 * onEventAsync.
	 */
	public void delete() {
		
		// 取消注册
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only the first call inflates, registers and initializes; later calls return the same view,
	 * so registration happens once.
	 */
	public View getView() {
		if (view == null) {
			view = (RecyclerView) View.inflate(context, R.layout.fragment_room, null);

			// 注册EventBus（推模式）
			EventBus.getDefault().register(this);
			// Runs after view is assigned, because init configures that RecyclerView.
			init();
		}
		return view;
	}
	
	

	public void init() {
		 // Loaded before the adapter is attached, because onBindViewHolder starts this animation
		 // in edit mode.
		 shake = AnimationUtils.loadAnimation(context, R.anim.device_icon_shake);
		  
		//获取系统振动服务  
        mVibrator =(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        
		

		// Devices are looked up by the room item's id; the same lookup is repeated whenever a
		// refresh event arrives.
		deviceList = DeviceList.getRoomDevice(roomEntity.getRoomItem().getId());
		deviceAdapter = new DeviceAdapter();
		view.setLayoutManager(new GridLayoutManager(context, 4));
		view.setAdapter(deviceAdapter);
		// Enables long-press dragging with the callback defined below; no swipe directions are
		// allowed.
		new ItemTouchHelper(new OnItemCallbackHelper()).attachToRecyclerView(view);

		// The listener only observes touches: onInterceptTouchEvent returns false, so item clicks
		// and drags still reach the children.
		view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					// Called directly with each intercepted event of any action, so an event over
					// empty grid space while edit mode is on ends edit mode and rebinds; events
					// over an item do nothing here.
					View findChildViewUnder = view.findChildViewUnder(event.getX(), event.getY());
					boolean isDeal = false;
					if (findChildViewUnder == null) {// 空白处点击
						if (isEditMode) {
							isEditMode = false;
							deviceAdapter.notifyDataSetChanged();
							isDeal = true;
						}
					}
					return isDeal;
				};
			};

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
				simpleOnGestureListener.onSingleTapUp(e);
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
				simpleOnGestureListener.onSingleTapUp(e);
			}
		});

	}
/**
 * 单击
 * @param i
 */
	private void deviceSingleClick(int i) {
		// 单击事件
		DeviceEntity deviceEn = deviceList.get(i);// 获取设备对象
		// A null entry at the clicked position ends the click without any action.
		if (deviceEn != null) {
			// 主机离线
			if (deviceEn.getStat() == 3) {
				// A device with state 3 only gets a toast with the host_offline1 string; no
				// command is sent.
				new ZZToast(APP.app).show(context.getString(R.string.host_offline1));
			}else if (deviceEn.getDeviceItem().getPanel_id()<1000){
				// Panel ids below 1000 are not handled here; the device is posted as event id 11
				// for another subscriber.
				EventEntity eventClick = new EventEntity();
				eventClick.setEventId(11);//红外
				eventClick.setObj(deviceEn);
				EventBus.getDefault().post(eventClick);
				// 非红外
			}else {
			Log.e("##11", deviceEn.getDeviceItem().getPanel_id() + "  \u6211 " + deviceEn.getDeviceItem().getNo());
			// Panel 1001 numbers whose last character is 2 or 3 and that do not start with "a" are
			// forwarded as event 11; the number must be non-empty because substring(length - 1) is
			// taken.
			if(deviceEn.getDeviceItem().getPanel_id() == 1001&&(deviceEn.getDeviceItem().getNo().substring(deviceEn.getDeviceItem().getNo().length() - 1).equals("2")||deviceEn.getDeviceItem().getNo().substring(deviceEn.getDeviceItem().getNo().length() - 1).equals("3"))&&!deviceEn.getDeviceItem().getNo().startsWith("a")){
				//传统二路
				EventEntity eventClick = new EventEntity();
				eventClick.setEventId(11);
				eventClick.setObj(deviceEn);
				EventBus.getDefault().post(eventClick);
			}else if(deviceEn.getDeviceItem().getNo().length() == 8 && deviceEn.getDeviceItem().getPanel_id()==1003&&(deviceEn.getDeviceItem().getNo().substring(deviceEn.getDeviceItem().getNo().length() - 2,deviceEn.getDeviceItem().getNo().length() - 1).equals("2")||deviceEn.getDeviceItem().getNo().substring(deviceEn.getDeviceItem().getNo().length() - 2,deviceEn.getDeviceItem().getNo().length() - 1).equals("3")||deviceEn.getDeviceItem().getNo().substring(deviceEn.getDeviceItem().getNo().length() - 2).equals("1D")||deviceEn.getDeviceItem().getNo().substring(deviceEn.getDeviceItem().getNo().length() - 2).equals("1E"))){
				//传统二路
				EventEntity eventClick = new EventEntity();
				// Reached for eight-character panel 1003 numbers whose seventh character is 2 or 3
				// or whose last two are 1D or 1E; for example "00A1B02F" has "2" at index 6 and is
				// forwarded.
				eventClick.setEventId(11);
				eventClick.setObj(deviceEn);
				EventBus.getDefault().post(eventClick);
			}else if(deviceEn.getDeviceItem().getPanel_id() == 3002 || deviceEn.getDeviceItem().getPanel_id() == 1000  || deviceEn.getDeviceItem().getPanel_id() == 3003 || deviceEn.getDeviceItem().getPanel_id() == 3004 || deviceEn.getDeviceItem().getPanel_id() == 3006 
					|| deviceEn.getDeviceItem().getPanel_id() == 3008 || (deviceEn.getDeviceItem().getPanel_id() == 3007 && ((deviceEn.getDeviceItem().getNo().substring( deviceEn.getDeviceItem().getNo().length() -4, deviceEn.getDeviceItem().getNo().length())).equals("000A")|| (deviceEn.getDeviceItem().getNo().substring( deviceEn.getDeviceItem().getNo().length() -4, deviceEn.getDeviceItem().getNo().length())).equals("0009"))) || (deviceEn.getDeviceItem().getPanel_id() == 1004&&!deviceEn.getDeviceItem().getNo().startsWith("a"))) {
				//三路
				EventEntity eventClick = new EventEntity();
				// This group covers panel ids 1000, 3002, 3003, 3004, 3006 and 3008, panel 3007
				// only when the last four characters are 000A or 0009, and panel 1004 only when
				// the number does not start with "a".
				eventClick.setEventId(11);
				eventClick.setObj(deviceEn);
				EventBus.getDefault().post(eventClick);
			}else {
				
				//一路灯
				dialogUtil.showLoading(context);
				// Every branch from here on, except the 2001/2002 one, sends a command directly;
				// the dialog closes after 2500 ms unless event 100 removes this stored runnable
				// and closes it 100 ms later instead.
				handler.postDelayed(runnable = new Runnable() {
					@Override
					public void run() {
						dialogUtil.dismissLoading();
					}
				}, 2500);
			// Numbers here look like "a1234-2": split on "-" gives ["a1234", "2"], and split on
			// "a" gives ["", "1234"], so the uid is "1234" and the channel byte is 2.
			if (((deviceEn.getDeviceItem().getPanel_id()==6003 || deviceEn.getDeviceItem().getPanel_id()==6002) && deviceEn.getDeviceItem().getNo().indexOf("-") != -1)) {
				String no = deviceEn.getDeviceItem().getNo();
			String []noParts = 	no.split("-");
			String  hostuid = noParts[0];
			String [] uidParts = 	hostuid.split("a");
				// State 1 sends false and state 2 sends true; any other state sends nothing but
				// the phone still vibrates below.
				switch (deviceEn.getStat()) {
				case 1:
					APP.app.dorterioHost.mUID = uidParts[1];
					APP.app.dorterioHost.wifiTcl((byte) Integer.parseInt(noParts[1] ),false);
					break;
				case 2:
					APP.app.dorterioHost.mUID = uidParts[1];
					APP.app.dorterioHost.wifiTcl((byte) Integer.parseInt(noParts[1] ),true);
					break;
				default:
					break;
				}
				
				APP.app.vibrator();
				
			}else if((deviceEn.getDeviceItem().getPanel_id()==1001||deviceEn.getDeviceItem().getPanel_id()==10041||deviceEn.getDeviceItem().getPanel_id()==10042||deviceEn.getDeviceItem().getPanel_id()==10043) && deviceEn.getDeviceItem().getNo().indexOf("-")!=-1){
				// 传统中
				String no = deviceEn.getDeviceItem().getNo();
				// The part after "-" picks mask 0x01, 0x02 or 0x04 for channels 1, 2 and 3, with
				// 0x80 added in state 2; any other channel value sends nothing.
				String []noParts = no.split("-");
				String []uidParts = noParts[0].split("a");

				// The host must be found, because its uid is read as soon as the state is 1 or 2.
				HostEntity host = HostEntity.getHostEntityById(deviceEn.getDeviceItem().getHost_id());
				switch (deviceEn.getStat()) {
				case 1:
					// mUID is set just before each command because dorterioHost is a single shared
					// object reused for every device.
					APP.app.dorterioHost.mUID = host.getHostItem().getUid();
					if (noParts[1].equals("1")) {
						APP.app.dorterioHost.twoWayProduct11(0X01, uidParts[1], (byte)Integer.parseInt(uidParts[1].substring(uidParts[1].length()-1, uidParts[1].length())));
					}else if (noParts[1].equals("2")) {
						APP.app.dorterioHost.twoWayProduct11(0X02, uidParts[1], (byte)Integer.parseInt(uidParts[1].substring(uidParts[1].length()-1, uidParts[1].length())));
					}else if (noParts[1].equals("3")) {
						APP.app.dorterioHost.twoWayProduct11(0X04, uidParts[1], (byte)Integer.parseInt(uidParts[1].substring(uidParts[1].length()-1, uidParts[1].length())));
					}
					break;
				case 2:
					APP.app.dorterioHost.mUID = host.getHostItem().getUid();
					if (noParts[1].equals("1")) {
						APP.app.dorterioHost.twoWayProduct11(0X81, uidParts[1], (byte)Integer.parseInt(uidParts[1].substring(uidParts[1].length()-1, uidParts[1].length())));
					}else if (noParts[1].equals("2")) {
						// Example: "a1234-2" in state 2 sends twoWayProduct11(0x82, "1234", 4),
						// the last digit of "1234" becoming the byte.
						APP.app.dorterioHost.twoWayProduct11(0X82, uidParts[1], (byte)Integer.parseInt(uidParts[1].substring(uidParts[1].length()-1, uidParts[1].length())));
					}else if (noParts[1].equals("3") ) {
						APP.app.dorterioHost.twoWayProduct11(0X84, uidParts[1], (byte)Integer.parseInt(uidParts[1].substring(uidParts[1].length()-1, uidParts[1].length())));
					}
					break;
				default:
					break;
				}
				APP.app.vibrator();
				
			}else if (deviceEn.getDeviceItem().getPanel_id()==1002 && deviceEn.getDeviceItem().getNo().indexOf("-")!=-1) {
				//开关   老开关一
				String no = deviceEn.getDeviceItem().getNo();
				// lampSwitch receives the whole part before "-", including any prefix, plus the
				// channel byte; state 1 passes false and state 2 passes true.
				String []noParts = no.split("-");
				HostEntity host = HostEntity.getHostEntityById(deviceEn.getDeviceItem().getHost_id());
				switch (deviceEn.getStat()) {
				case 1:
					APP.app.dorterioHost.mUID = host.getHostItem().getUid();
					APP.app.dorterioHost.lampSwitch(noParts[0], (byte) Integer.parseInt(noParts[1]), false);
					break;
				case 2:
					APP.app.dorterioHost.mUID = host.getHostItem().getUid();
					APP.app.dorterioHost.lampSwitch(noParts[0], (byte) Integer.parseInt(noParts[1]), true);
					break;
				default:
					break;
				}
				APP.app.vibrator();
			}else if(deviceEn.getDeviceItem().getPanel_id()==1001){
				//开关老二路
				HostEntity host = HostEntity.getHostEntityById(deviceEn.getDeviceItem().getHost_id());
				// Panel 1001 numbers without "-" that were not forwarded above arrive here; the
				// full number is sent with its last digit as the byte, using 0x02 in state 1 and
				// 0x82 in state 2.
				String  no =deviceEn.getDeviceItem().getNo();
				String newNo =no.substring(no.length()-1, no.length());
				switch (deviceEn.getStat()) {
				case 1:
					APP.app.dorterioHost.mUID = host.getHostItem().getUid();
					APP.app.dorterioHost.twoWayProduct11(0X02, no, (byte) Integer.parseInt(newNo));
					break;
				case 2:
					APP.app.dorterioHost.mUID = host.getHostItem().getUid();
					APP.app.dorterioHost.twoWayProduct11(0X82, no, (byte) Integer.parseInt(newNo));
					break;
				default:
					break;
				}
				APP.app.vibrator();
			}else if(deviceEn.getDeviceItem().getPanel_id()==3005){
				switch (deviceEn.getStat()) {
				case 1:
					// For panel 3005 the device number itself is the target uid, and channel 1 is
					// always switched.
					APP.app.dorterioHost.mUID = deviceEn.getDeviceItem().getNo();
					APP.app.dorterioHost.wifiProduct(1, false);
					break;
				case 2:
					APP.app.dorterioHost.mUID = deviceEn.getDeviceItem().getNo();
					APP.app.dorterioHost.wifiProduct(1, true);
					break;
				default:
					break;
				}
				APP.app.vibrator();
			}else if(deviceEn.getDeviceItem().getPanel_id()==6004 && deviceEn.getDeviceItem().getNo().indexOf("-")!=-1){
				String uid =deviceEn.getDeviceItem().getNo();
				// The channel after "-" is reduced by one, so "a1234-1" switches index 0 on uid
				// "1234".
				String []noParts = uid.split("-");
				String [] uidParts =noParts[0].split("a");
				Log.e("deviceSingleClick", "deviceSingleClick: == "+noParts[1]);
				switch (deviceEn.getStat()) {
				case 1:
					APP.app.dorterioHost.mUID = uidParts[1];
					APP.app.dorterioHost.wifiProduct(Integer.parseInt(noParts[1])-1, false);
					break;
				case 2:
					APP.app.dorterioHost.mUID = uidParts[1];
					APP.app.dorterioHost.wifiProduct(Integer.parseInt(noParts[1])-1, true);
					break;
				default:
					break;
				}
				APP.app.vibrator();
			}else  if(deviceEn.getDeviceItem().getPanel_id() == 2001 || deviceEn.getDeviceItem().getPanel_id()==2002 ){
				//红外
				EventEntity eventClick = new EventEntity();
				// Panel ids 2001 and 2002 are forwarded as event 11 rather than commanded here.
				eventClick.setEventId(11);
				eventClick.setObj(deviceEn);
				EventBus.getDefault().post(eventClick);
				
			}else{
				//灯
			deviceEn.sendCommandSwitch();
			}
			}
			}
		}
	}

	/**
	 * 设备适配器
	 *
	 */
	class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
		/**
		 * Set once from the height of the first parent passed in, minus 240dp, and then reused for
		 * every later row.
		 */
		private int parentHeight = 0;
		private int itemHeight = 0;

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			if (parentHeight == 0) {
				parentHeight = viewGroup.getHeight() - PixelChangeUtils.dp2px(context, 240);
			}
			if (itemHeight == 0) {
				itemHeight = PixelChangeUtils.dp2px(context, 84);
			}
			// Row count that fits the remaining height: at 1px per dp a 700px parent leaves 460px,
			// 460 / 84 ≈ 5.48 rounds to 5, and each row gets 460 / 5 = 92px.
			int round = Math.round(parentHeight / (itemHeight*1.0f));
			// A zero count is replaced by 1 or -1 with the sign of parentHeight, so the division
			// below never divides by zero.
			if (round == 0) {
				round = parentHeight < 0 ? -1 : 1;
			}
			System.out.println("RecyclerView DeviceAdapter " + parentHeight);
			// This local shadows the field, so the 84dp field value is never overwritten.
			int itemHeight = parentHeight / round;
			View view = View.inflate(context, R.layout.item_device, null);
			RelativeLayout.LayoutParams layouInflater = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
			view.setLayoutParams(layouInflater);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, int i) {

			// The position is read when the click happens rather than captured at bind time, so
			// moves made since binding are respected.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEditMode) {
						isEditMode = false;
						deviceAdapter.notifyDataSetChanged();
					} else {
						deviceSingleClick(viewHolder.getAdapterPosition());
					}
				}
			});
			// Captured at bind time and shared by the delete and edit listeners below.
			final DeviceEntity deviceEn = deviceList.get(viewHolder.getAdapterPosition());
			viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The device leaves this list, gets room id -1 and is saved through update;
					// edit mode ends once the list is empty.
					deviceList.getList().remove(deviceEn);
					deviceAdapter.notifyDataSetChanged();
					deviceEn.getDeviceItem().setRoom_id(-1);
					deviceEn.update();
					if (deviceList.getList().size() == 0) {
						isEditMode = false;
					}
				}
			});

			viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (deviceEn != null) {
						// The flag is cleared and this row rebound before DeviceInfoEditActivity
						// opens with the device id.
						deviceEn.setFlag(0);
						deviceAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
						Intent intent = new Intent();
						intent.setClass(context, DeviceInfoEditActivity.class);
						intent.putExtra("deviceId", deviceEn.getDeviceItem().getId());
						context.startActivity(intent);
					}
				}
			});

			deviceEn.showIcon(viewHolder.iv);
			viewHolder.tv.setText(deviceEn.getDeviceItem().getName());
			if (isEditMode) {
				viewHolder.iv.startAnimation(shake);
				viewHolder.iv_del.setVisibility(View.VISIBLE);
				// Devices whose number contains "-" never show the edit button, even in edit mode.
				if (deviceEn.getDeviceItem().getNo().indexOf("-")!=-1) {
					viewHolder.iv_edit.setVisibility(View.GONE);
				}else{
					viewHolder.iv_edit.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.iv.clearAnimation();
				viewHolder.iv_del.setVisibility(View.GONE);
				viewHolder.iv_edit.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			// Reads the current list, so a swapped-in list changes the count after the next
			// notify.
			return deviceList.size();
		}

		/**
		 * Looks up the row's child views once when the holder is created; itemView here shadows
		 * the base class field with the same view.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout ll;
			CircleImageView iv;
			TextView tv;
			ImageView iv_del;
			ImageView iv_edit;
			View itemView;

			public ViewHolder(View view) {
				super(view);
				this.itemView = view;
				ll = (RelativeLayout) view.findViewById(R.id.ll);
				iv = (CircleImageView) view.findViewById(R.id.iv);
				tv = (TextView) view.findViewById(R.id.tv);
				iv_del = (ImageView) view.findViewById(R.id.iv_del);
				iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
			}
		}
	}

	class OnItemCallbackHelper extends ItemTouchHelper.Callback {
		@Override
		public int getMovementFlags(RecyclerView perRecyclerView, RecyclerView.ViewHolder viewHolder) {
			// Drags are allowed in all four directions; swipe flags are zero, so onSwiped is never
			// triggered.
			int dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
			return makeMovementFlags(dragFlag, 0);

		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);
			// A drag that ends on a valid position turns on edit mode and rebinds every row, so
			// icons start shaking.
			if (viewHolder.getAdapterPosition() >= 0) {
				isEditMode = true;
					deviceAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// The list is reordered and persisted first; both positions are read again for the
			// notify, before the adapter moves the rows.
			deviceList.reorder(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			deviceList.update();
			deviceAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

		}

		@Override
		public boolean isLongPressDragEnabled() {
			// A long press starts a drag, which is the only way into edit mode shown here.
			return true;
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			super.onSelectedChanged(viewHolder, actionState);
			// isDrag follows the drag state, and starting a drag vibrates for 200 ms.
			if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
				System.out.println("onSelectedChanged   ACTION_STATE_IDLE");
				isDrag = false;
			} else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
				System.out.println("onSelectedChanged   ACTION_STATE_DRAG");
				isDrag = true;
				mVibrator.vibrate(200);
			}

		}
	}

	/**
	 * Created with the no-argument constructor during field initialization, so the object must be
	 * built on a thread with a Looper; message 0x100 closes editing and rebinds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x100:
				deviceList.closeEditing();
				deviceAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	/**
	 * Holds the latest 2500 ms dismiss task so that event 100 can remove it.
	 */
	private Runnable runnable;
	/**
	 * Shows the loading dialog and schedules the same 2500 ms dismiss as the click path, storing
	 * it in runnable.
	 */
	private void showLoading() {
		dialogUtil.showLoading(context);
		handler.postDelayed(runnable = new Runnable() {
			@Override
			public void run() {
				dialogUtil.dismissLoading();
			}
		}, 2500);
		
	}
		/**
		 * Assigned in init and started on each icon while edit mode is on.
		 */
		Animation shake ;
		
		 /**
		  * When no animator is passed, a rotation between -2 and 2 degrees is built that runs 100
		  * ms per half cycle and reverses without a practical end.
		  */
		 private void showShakeAnim(ObjectAnimator tran , View view) {
		        if (tran == null) {
		            tran = ObjectAnimator.ofFloat(view, "rotation", -2, 2);
		            tran.setDuration(100);
		            tran.setInterpolator(new AccelerateDecelerateInterpolator());
		            tran.setRepeatCount(Integer.MAX_VALUE);
		            tran.setRepeatMode(ObjectAnimator.REVERSE);
		        }
		        tran.start();
		    }

	
	/**
	 * 接收EventBus消息
	 * 
	 * @param eventEntity
	 */
	public void onEventAsync(EventEntity eventEntity) {
		switch (eventEntity.getEventId()) {
		case 100:
			// The list is reloaded here and swapped in on the UI thread. The swap and notify only
			// happen when no drag is in progress, so a refresh does not move rows under the finger.
			final DeviceList freshList = DeviceList.getRoomDevice(roomEntity.getRoomItem().getId());
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// While a drag is active the reloaded list is dropped entirely and not
					// retried.
					if (!isDrag) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialogUtil.dismissLoading();
							}
						}, 100);
						// Replaces the pending 2500 ms dismissal with the 100 ms one posted above.
						handler.removeCallbacks(runnable);
						deviceList = freshList;
						deviceAdapter.notifyDataSetChanged();
					}
				}
			});
			break;
		
		case 82:
		case 84: {
			// Events 82 and 84 must carry a RoomEntity; only the one whose id matches this room is
			// acted upon.
			RoomEntity entity = (RoomEntity) eventEntity.getObj();
			if (entity.getRoomItem().getId() == roomEntity.getRoomItem().getId()) {

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unlike event 100, the reload happens on the UI thread and ignores
						// isDrag, and editing is closed on the new list.
						RoomDeviceView.this.roomEntity = entity;
						RoomDeviceView.this.deviceList = DeviceList.getRoomDevice(RoomDeviceView.this.roomEntity.getRoomItem().getId());
						deviceList.closeEditing();
						deviceAdapter.notifyDataSetChanged();
					}
				});
			}
		}
			break;
		
		}
	}

	

	
}
