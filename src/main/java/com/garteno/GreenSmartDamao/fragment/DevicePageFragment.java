/*
 * An Android fragment that lists the user's hosts and devices in an expandable, swipeable list
 * with one group per device class. It can add an extra "pending" group for Wi-Fi device numbers
 * reported by APP.app.selcetWifi that are not yet stored as a device or host. getData reloads
 * deviceList and classList, and selcet then rebuilds the pending rows in wifiList and wifiDevice.
 * DeviceAdapter reads those four structures on every bind, so each change to them is followed by
 * notifyDataSetChanged. Pull-to-refresh starts discovery on a background thread and arms a
 * five-second timeout. The event with id 100 reaches handler message 16, which runs getData and
 * marks the refresh finished. Tapping a pending row opens a naming dialog that stores the entry as
 * a host or device and removes it from the pending group; swipe deletes a row and long-press
 * renames a host.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableCreator;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.android.pc.ioc.event.EventBus;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.PanelRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceClassItem;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.model.DeviceClassEntity;
import com.garteno.GreenSmartDamao.model.DeviceClassList;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.dorterio.Smarthome.comm.Comm_Info;
import com.dorterio.Smarthome.comm.MySocket;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

public class DevicePageFragment extends Fragment {

    private SwipeMenuExpandableListView smelv_device;
    private DeviceAdapter deviceAdapter;
    /**
     * Set by sendRunnable when socket.connect succeeds. readRunnable clears it after each reply,
     * so the next send opens a new connection.
     */
    private boolean isConn = false;
    /**
     * Keeps the reader loop in readRunnable running. It is only ever set to false, when a receive
     * returns no bytes, and nothing in this class sets it back to true.
     */
    private boolean isRead = true;
    /**
     * sendRunnable sends the whole sendBuffer on each call. readRunnable fills readBuffer from the
     * socket and passes it to Comm_Info before checking its first byte.
     */
    private byte[] sendBuffer = new byte[1332];
    private byte[] readBuffer = new byte[1332];

    private DeviceList deviceList = null;
    private DeviceClassList classList = null;
    private MySocket socket;
    /**
     * The group and child of the last swipe-delete tap. Handler message 1 uses them later to
     * delete the same row once the socket reply arrives.
     */
    private int mgroupPosition = 0, mchildPosition = 0;
    /**
     * Index of the group that is currently expanded, or -1 when none is open. The expand and
     * collapse listeners keep it in step with the list.
     */
    private int expandNo = -1;
    boolean isrefresh;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Cleared when a pull-to-refresh starts and set by getData. The five-second refresh timeout
     * shows its toast only if this is still false.
     */
    private boolean isRefreshOver = false;
    private DialogUtil dialogUtil=new DialogUtil();
    /**
     * The most recent loading-dismiss task posted by a device icon tap. getData removes it from
     * the handler because it dismisses the loading dialog itself.
     */
    private   Runnable runnable;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        // Registers for bus events so that onEventAsync receives id 100. The matching unregister
        // is in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);

        // Both views must be found before initData runs, because initData sets the adapter on the
        // list and the colours on the refresh layout.
        smelv_device = (SwipeMenuExpandableListView) view.findViewById(R.id.smelv_device);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        initData();
        initListener();
        // Sends the same discovery request that pull-to-refresh sends. initData does not call
        // selcet, so the pending group only appears after getData runs.
        APP.app.selcetWifi.getDevice(1);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView. Without it the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

        // Loads the stored devices with the same constructor argument that getData and getNewId
        // use. classList starts fresh, with no pending group, until selcet runs.
        deviceList = new DeviceList(2);
        classList = new DeviceClassList();


        // Created only after both lists exist, because getGroupCount and getChildrenCount read
        // classList and deviceList as soon as the list asks for rows.
        deviceAdapter = new DeviceAdapter();
        smelv_device.setAdapter(deviceAdapter);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    private void initListener() {

        // Group rows get an empty menu and child rows get exactly one red delete item. That is why
        // index 0 in onMenuItemClick always means delete.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {

            @Override
            public void createGroup(SwipeMenu menu) {


            }

            @Override
            public void createChild(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                // 88 dp is converted to pixels for the current screen density, so the delete
                // button is the same physical width on every device.
                openItem.setWidth(ScreenUtils.dip2px(APP.app, 88));
                openItem.setTitle(LangRes.getString(APP.getContext().getResources().getString(R.string.delete)));
                openItem.setTitleSize(17);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);



            }
        };
        smelv_device.setMenuCreator(creator);
        // Pull-to-refresh is turned off while a row is swiped sideways and turned back on when the
        // swipe ends. Otherwise a diagonal drag could start both gestures.
        smelv_device.setOnSwipeListener(new SwipeMenuExpandableListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                swipeLayout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                swipeLayout.setEnabled(true);
            }
        });
        smelv_device.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // The pending group is recognised by its display name matching the not_yet string,
                // not by a class id. Its rows are indexed into wifiDevice rather than deviceList.
                if (classList.getList().get(groupPosition).getDeviceClassItem().getName()
                        .equals(APP.getContext().getResources().getString(R.string.not_yet))) {
                    wifiDevice.get(childPosition).getDeviceItem().getNo();




                    // The dialog opens 200 ms after the click. The row's name and number are read
                    // when the delayed task runs, so childPosition indexes wifiDevice as it is at
                    // that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAlterDialog(wifiDevice.get(childPosition).getDeviceItem().getName(),wifiDevice.get(childPosition).getDeviceItem().getNo());
                        }
                    },200);
                }else {



                    // Looks up the tapped device by the group's class id and the child index. The
                    // result can be null, which the branches below check before use.
                    DeviceEntity deviceEntity = deviceList.getDeviceEntity((classList.getList().get(groupPosition).getDeviceClassItem().getId()), childPosition);
                    // A QR code is shown only when the first group is tapped and the entity's
                    // panel id is 10000. Every other stored device is sent out as event 11.
                    if (groupPosition==0&&deviceEntity!=null&&deviceEntity.getDeviceItem().getPanel_id()==10000) {
                        if (deviceEntity != null) {
                            final AlertDialog qrDialog = new AlertDialog.Builder(getActivity()).create();
                            qrDialog.show();
                            qrDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            qrDialog.getWindow().setContentView(R.layout.dialog_create_qr_image);
                            LinearLayout ll_qr = (LinearLayout) qrDialog.findViewById(R.id.ll_qr);
                            ImageView iv_qr_image = (ImageView) qrDialog.findViewById(R.id.iv_qr_image);
                            qrDialog.setCancelable(true);

                            // The QR image is a 300 by 300 bitmap that encodes the device uid,
                            // with no logo drawn in the middle.
                            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getUid(), 300, 300, null));
                            // Tapping anywhere on the QR layout closes the dialog, in addition to
                            // the normal cancel behaviour enabled above.
                            ll_qr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    qrDialog.dismiss();
                                }
                            });
                        }

                    } else {
                        if (deviceEntity != null) {
                            // Event 11 carries the tapped DeviceEntity to other bus subscribers.
                            // Nothing in this fragment handles that id.
                            EventEntity entity11 = new EventEntity();
                            entity11.setEventId(11);
                            entity11.setObj(deviceEntity);
                            EventBus.getDefault().post(entity11);
                        }
                    }


                }
                // Returns false, so the expandable list still performs its default child-click
                // handling after this listener.
                return false;
            }
        });

        smelv_device.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition,
                                           SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Saved before the branch so that handler message 1 can delete the same
                        // row later, if a delete is confirmed over the socket.
                        mgroupPosition = groupPosition;
                        mchildPosition = childPosition;

                        System.out.println("22222222222222222222222222222222222222222222222222" );
                        if (classList.getList().get(groupPosition).getDeviceClassItem().getName()
                                .equals(APP.getContext().getResources().getString(R.string.not_yet))){
                            // Pending entries are removed by index from wifiDevice and by number
                            // from wifiList. When the last one goes, classList is replaced with a fresh
                            // DeviceClassList that selcet has not extended, which drops the
                            // pending group from view.
                            DeviceEntity removed = wifiDevice.remove(childPosition);
                            wifiList.remove(removed.getDeviceItem().getNo());
                            if (wifiDevice.isEmpty()) {
                                classList = new DeviceClassList();
                            }
                            deviceAdapter.notifyDataSetChanged();
                        }else  if(classList.getList().get(groupPosition).getDeviceClassItem().getId() == 1){
                            deviceList.getHostList().deleteHost(childPosition);
                        } else {
                            // deleteDevice is only called when the device list is non-empty. It
                            // takes the class id and the position inside that class.
                            if (deviceList.getList().size() != 0) {
                                deviceList.deleteDevice(classList.getList().get(groupPosition).getDeviceClassItem().getId(), childPosition);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The row id is decoded as a packed position to tell a child row from a group row. Child
        // and group long-presses both return true, so the press is consumed.
        smelv_device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取 position 位置对应的 packed position 的类型
                int type = ExpandableListView.getPackedPositionType(id);

                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int childPosition = ExpandableListView.getPackedPositionChild(id);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    System.out.println("position = " + position + " -- childPosition = " + childPosition);
                    // Only host rows (class id 1) open the rename dialog. Long-presses on any
                    // other child do nothing beyond consuming the press.
                    if (classList.getList().get(groupPosition).getDeviceClassItem().getId() == 1){
                        showUpdateDialog(childPosition);
                    }
                    return true;

                } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    ExpandableListView.getPackedPositionGroup(id);
                    return true;
                }
                return false;
            }
        });
        // 二级列表展开时
        smelv_device.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandNo = groupPosition;

                //关闭其它分组
                for (int i = 0; i < deviceAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        smelv_device.collapseGroup(i);
                    }
                }
            }
        });
        //二级列表收起时
        smelv_device.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                // expandNo is reset only when the group being collapsed is the one it records. The
                // collapses triggered by onGroupExpand for other groups leave it unchanged.
                if (expandNo == i) {
                    expandNo = -1;
                }
            }
        });


        // Pull-to-refresh starts a five-second timeout and, separately, a background thread that
        // sends the network requests.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                isRefreshOver = false;
                // The timeout is never removed. It checks isRefreshOver instead, so if getData ran
                // first it does nothing, and otherwise it stops the spinner and shows Time_out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity is null once the fragment is detached, so the check skips
                        // the UI work in that case instead of throwing.
                        if (!isRefreshOver && getActivity() != null){
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    swipeLayout.setRefreshing(false);
                                    ToastUtils.showShortToastSafe(getContext(), APP.getContext().getResources().getString(R.string.Time_out));
                                }
                            });
                        }
                    }
                }, 5000);


                // The requests run off the main thread. sendAllstat is sent only when
                // APP.app.socketid is not -1, while nearHostState is always sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        APP.app.selcetWifi.getDevice(1);
                        if (APP.app.socketid != -1)
                            APP.app.dorterioHost.sendAllstat();
                        APP.app.dorterioHost.nearHostState();

                        isrefresh = true;

                    }
                }).start();
            }
        });

    }

    /**
     * Renames the host at index pos of deviceList's host list. The field is pre-filled with the
     * current ssid, with the cursor placed at its end.
     */
    private void showUpdateDialog(final int pos) {
        final AlertDialog nameDialog = new AlertDialog.Builder(getActivity()).create();
        nameDialog.setCanceledOnTouchOutside(false);
        nameDialog.show();
        nameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        nameDialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);

        TextView tv_title = (TextView) nameDialog.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) nameDialog.findViewById(R.id.et_content);
        TextView tv_update = (TextView) nameDialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) nameDialog.findViewById(R.id.tv_cancel);
        tv_title.setText(APP.getContext().getResources().getString(R.string.Modify));
        tv_update.setText(APP.getContext().getResources().getString(R.string.OK));
        tv_cancel.setText(APP.getContext().getResources().getString(R.string.cancel));

        // The ssid is fetched again for each use. An empty ssid leaves the field blank.
        if (!TextUtils.isEmpty(deviceList.getHostList().getList().get(pos).getHostItem().getSsid())){
            et_content.setText(deviceList.getHostList().getList().get(pos).getHostItem().getSsid());
            et_content.setSelection(deviceList.getHostList().getList().get(pos).getHostItem().getSsid().length());
        }

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the name is checked, so an empty name shows the
                // input_error toast after the dialog is already gone.
                nameDialog.dismiss();
                String name = et_content.getEditableText().toString().trim();
                // The emptiness check uses the trimmed text, but updateHost receives the untrimmed
                // text. For example, "  Hall " passes and is stored with its spaces.
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(getActivity(),APP.getContext().getResources().getString(R.string.input_error),Toast.LENGTH_LONG).show();
                }else {
                    deviceList.getHostList().updateHost(pos, et_content.getEditableText().toString());
                }
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
    }

    /**
     * Rebuilds the pending rows and inserts the pending group into classList. getData creates a
     * fresh classList right before calling this, so repeated refreshes add only one pending group.
     */
    private void selcet() {

        // Both lists are cleared first, so a discovery result with no numbers leaves no pending
        // rows. wifiList is then replaced by the list from selcetWifi.
        wifiList.clear();
        wifiDevice.clear();
        wifiList = APP.app.selcetWifi.getDeviceWifistr();


        if (wifiList.size()!=0){
            repeatList.clear();
            // Collects every discovered number that already matches a stored device No or a stored
            // host Uid. The loop compares every stored item with every number.
            for (int i = 0; i <deviceList.getList().size() ; i++) {
                for (int j = 0; j <wifiList.size(); j++) {

                    if ( deviceList.getList().get(i).getDeviceItem().getNo().equals(wifiList.get(j))){
                        repeatList.add(wifiList.get(j));
                    }
                }
            }
            for (int i = 0; i <deviceList.getHostList().size() ; i++) {
                for (int j = 0; j <wifiList.size(); j++) {

                    if ( deviceList.getHostList().get(i).getHostItem().getUid().equals(wifiList.get(j))){
                        repeatList.add(wifiList.get(j));
                    }
                }
            }

            // Removes the numbers that are already stored. For example, with numbers A and B where
            // a stored device has No A, only B remains pending.
            if (repeatList.size()>0){
                wifiList.removeAll(repeatList);
            }


            for (String wifiStr:wifiList){
                // The last four characters of the number choose the type. A string shorter than
                // four characters makes substring throw.
                final String s = wifiStr.substring(wifiStr.length() - 4, wifiStr.length());
                DeviceEntity deviceEntity = new DeviceEntity();
                deviceEntity.getDeviceItem().setNo(wifiStr);
                // Maps each known suffix to a panel id and a localized default name. The suffixes
                // 0008, 0009 and 000A share panel id 3007 and the same name.
                if (s.equals("0000")) {
                    deviceEntity.getDeviceItem().setPanel_id(10000);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Large));
                } else if (s.equals("0001")) {
                    deviceEntity.getDeviceItem().setPanel_id(10000);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Small));
                } else if (s.equals("0002")) {
                    deviceEntity.getDeviceItem().setPanel_id(3002);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.wifi_tcl));
                } else if (s.equals("0003")) {
                    deviceEntity.getDeviceItem().setPanel_id(3001);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.wifi_plug));
                } else if (s.equals("0004")) {
                    deviceEntity.getDeviceItem().setPanel_id(3003);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Wifi_light));
                } else if (s.equals("0005")) {
                    deviceEntity.getDeviceItem().setPanel_id(3004);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Wifi_cur));
                } else if (s.equals("0006")) {
                    deviceEntity.getDeviceItem().setPanel_id(3005);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Wifi_valve));
                } else if (s.equals("0007")) {
                    deviceEntity.getDeviceItem().setPanel_id(3006);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Wifi_hole));
                }  else if (s.equals("000A")) {
                    deviceEntity.getDeviceItem().setPanel_id(3007);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Wifi_ado));
                }  else if (s.equals("0008")) {
                    deviceEntity.getDeviceItem().setPanel_id(3007);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Wifi_ado));
                }  else if (s.equals("0009")) {
                    deviceEntity.getDeviceItem().setPanel_id(3007);
                    deviceEntity.getDeviceItem().setName(APP.getContext().getResources().getString(R.string.Wifi_ado));
                } else if (s.equals("0014")){
                    deviceEntity.getDeviceItem().setPanel_id(3008);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_RGBBulub));
                } else if (s.equals("000B")){
                    deviceEntity.getDeviceItem().setPanel_id(3009);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_fullPowerStrip));
                } else if (s.equals("000C")){
                    deviceEntity.getDeviceItem().setPanel_id(3010);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MG));
                } else if (s.equals("000D")){
                    deviceEntity.getDeviceItem().setPanel_id(3011);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                }else if (s.equals("000E")){
                    deviceEntity.getDeviceItem().setPanel_id(3012);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                } else {
                    // An unknown suffix skips the number, so it stays in wifiList but gets no row
                    // in wifiDevice.
                    continue;
                }
                // Pending entries get chuan_id 1. Devices stored through showAlterDialog get
                // chuan_id 0.
                deviceEntity.getDeviceItem().setChuan_id(1);
                wifiDevice.add(deviceEntity);
            }

            DeviceClassEntity deviceClassEntity = new DeviceClassEntity();
            deviceClassEntity.getDeviceClassItem().setName(APP.getContext().getResources().getString(R.string.not_yet));

            // The pending group is added only when at least one row was built. It goes to index 1
            // if the first group has class id 1 (keeping hosts first), otherwise to index 0.
            if (!wifiDevice.isEmpty()) {
                if (classList.getList().size() > 0 && classList.getList().get(0).getDeviceClassItem().getId() == 1) {
                    classList.getList().add(1, deviceClassEntity);
                } else {
                    classList.getList().add(0, deviceClassEntity);
                }
            }
        }


    }
    /**
     * Discovered numbers not yet stored. Rows are removed from it by number when an entry is saved
     * or deleted.
     */
    ArrayList<String> wifiList = new ArrayList<>();
    /**
     * One entity per pending row, in display order. The adapter indexes it directly whenever the
     * pending group is bound.
     */
    ArrayList<DeviceEntity> wifiDevice = new ArrayList<>();
    /**
     * Scratch list reused by selcet for numbers that are already stored.
     */
    private List<String> repeatList = new ArrayList<>();

    /**
     * Scratch list reused by showAlterDialog for the pending entities that match a saved number.
     */
    ArrayList<DeviceEntity> removeList=new ArrayList<>();
    /**
     * 修改名称后添加设备或主机
     * @param deviceName 设备名字
     * @param NO 设备号
     */
    private void showAlterDialog(String deviceName, final String NO) {
        final AlertDialog nameDialog = new AlertDialog.Builder(getActivity()).create();
        nameDialog.setCanceledOnTouchOutside(false);
        nameDialog.show();
        nameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        nameDialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);

        TextView tv_title = (TextView) nameDialog.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) nameDialog.findViewById(R.id.et_content);
        // Pre-filled with the default name that selcet gave the pending row, which the user can
        // edit before saving.
        et_content.setText(deviceName);
        TextView tv_update = (TextView) nameDialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) nameDialog.findViewById(R.id.tv_cancel);
        tv_title.setText(APP.getContext().getResources().getString(R.string.Modify));
        tv_update.setText(APP.getContext().getResources().getString(R.string.OK));
        tv_cancel.setText(APP.getContext().getResources().getString(R.string.cancel));



        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the host rename dialog, the name is not trimmed here. Only an empty
                // string is rejected, and the dialog stays open in that case.
                String name = et_content.getEditableText().toString();
                String no = NO;
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(getActivity(),APP.getContext().getResources().getString(R.string.name_n),Toast.LENGTH_LONG).show();
                }else {

                    // Only 16-character numbers are stored. A number of any other length skips
                    // storing, refreshes the list and closes the dialog.
                    if (no.length()==16){
                        String s = no.substring(no.length() - 4, no.length());

                        Log.e("handleMessagessssd", "handleMessage: "+s );
                        // Suffixes 0000 and 0001 are stored as hosts. Every other suffix takes the
                        // device branch below.
                        if ((s.equals("0000")) || (s.equals("0001"))) {
                            // Loads the stored hosts. After the loop, host is non-null only if one
                            // of them has this number as its uid.
                            HostList hostList = new HostList();
                            HostEntity host = null;
                            for (int j = 0; j < hostList.getList().size(); j++) {
                                host = hostList.getList().get(j);
                                if ((host.getHostItem().getUid()).equals(no)) {
                                    break;
                                }else {
                                    host = null;
                                }
                            }
                            // A host with this number already exists, so a toast is shown and the
                            // method returns with the dialog still open.
                            if (host!=null){
                                Toast.makeText(getActivity(), APP.getContext().getResources().getString(R.string.host_added),Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (no!=null&&no.length()==16){
                                HostItem hostItem = new HostItem();
                                hostItem.setUid(no);
                                hostItem.setSsid(name);
                                // The host is added, the host list is saved, and then all hosts
                                // are connected, so the new host is included in that connect.
                                hostList.addNew(hostItem);
                                hostList.saveHostList();//添加进数据库，之后更新主机。
                                HostList.connectAll();
                                Toast.makeText(getActivity(), APP.getContext().getResources().getString(R.string.host_add_suc), Toast.LENGTH_LONG).show();

                                // Event 15 is posted after a successful add. The entry is then
                                // removed from both pending lists by its number.
                                EventEntity entity = new EventEntity(15);
                                EventBus.getDefault().post(entity);
                                removeList.clear();
                                wifiList.remove(NO);
                                for (DeviceEntity deviceEntity:wifiDevice){
                                    if (deviceEntity.getDeviceItem().getNo().equals(no)){
                                        removeList.add(deviceEntity);
                                    }
                                }
                                wifiDevice.removeAll(removeList);
                                // Subscribes with QoS 1 to "/+/" followed by the number. In MQTT,
                                // "+" matches exactly one topic level.
                                MqttManager.getInstance().subscribe("/+/" + NO, 1);
                            }

                        }else {





                            DeviceEntity deviceEntity = new DeviceEntity();
                            // The id is the largest stored device id plus one, taken before the
                            // suffix is checked. An unknown suffix returns without storing
                            // anything, and the dialog stays open.
                            deviceEntity.getDeviceItem().setId(getNewId());

                             if (s.equals("0002")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3002);
                                 deviceEntity.getDeviceItem().setName(name);
                            } else if (s.equals("0003")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3001);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("0004")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3003);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("0005")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3004);
                                 deviceEntity.getDeviceItem().setName(name);
                            } else if (s.equals("0006")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3005);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("0007")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3006);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("000A")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3007);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("0008")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3007);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("0009")) {
                                 deviceEntity.getDeviceItem().setPanel_id(3007);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("0014")){
                                 deviceEntity.getDeviceItem().setPanel_id(3008);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("000B")){
                                 deviceEntity.getDeviceItem().setPanel_id(3009);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("000C")){
                                 deviceEntity.getDeviceItem().setPanel_id(3010);
                                 deviceEntity.getDeviceItem().setName(name);
                             } else if (s.equals("000D")){
                                 // For suffixes 000D and 000E the typed name is not used; a fixed
                                 // localized name is stored instead.
                                 deviceEntity.getDeviceItem().setPanel_id(3011);
                                 deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                             }else if (s.equals("000E")){
                                 deviceEntity.getDeviceItem().setPanel_id(3012);
                                 deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                             } else {
                                 return;
                             }
                            deviceEntity.getDeviceItem().setNo(no);
                            // Devices added here get host_id -1 and chuan_id 0.
                            deviceEntity.getDeviceItem().setHost_id(-1);
                            deviceEntity.getDeviceItem().setChuan_id(0);
                            // A stored device with the same number shows the add_yet toast and
                            // returns before anything is saved, with the dialog still open.
                            for (DeviceEntity devicesE : deviceList.getList()) {
                                if (devicesE.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) {
                                   ZZToast.showOnMainThread(APP.getContext().getResources().getString(R.string.add_yet));
                                    return;
                                }
                            }
                            deviceList.addNew(deviceEntity);
                            // Each new device of these panel types also gets key rows saved with
                            // favourite 0 and status 2. Other panel types get no key rows.
                            if (deviceEntity.getDeviceItem().getPanel_id()==3002){
                                List<DeviceKeyNameItem> list = new ArrayList<DeviceKeyNameItem>();
                                for (int i = 1; i <7 ; i++) {
                                    DeviceKeyNameItem deviceKeyNameItem = new DeviceKeyNameItem();
                                    deviceKeyNameItem.setDevice_id(deviceEntity.getDeviceItem().getId());
                                    deviceKeyNameItem.setKey(i);
                                    // Six keys are saved. Keys 1 to 6 are named port1, port3,
                                    // port5, port2, port4 and port6, in that order.
                                    if (i==1){
                                        deviceKeyNameItem.setName(getString(R.string.port1));
                                    } else if (i==2){
                                        deviceKeyNameItem.setName(getString(R.string.port3));
                                    } else if (i == 3){
                                        deviceKeyNameItem.setName(getString(R.string.port5));
                                    } else if (i == 4){
                                        deviceKeyNameItem.setName(getString(R.string.port2));
                                    } else if (i == 5){
                                        deviceKeyNameItem.setName(getString(R.string.port4));
                                    } else {
                                        deviceKeyNameItem.setName(getString(R.string.port6));
                                    }

                                    deviceKeyNameItem.setFavourite(0);
                                    deviceKeyNameItem.setNo_device(deviceEntity.getDeviceItem().getNo());
                                    deviceKeyNameItem.setStatus(2);
                                    deviceKeyNameItem.setPic(6002);
                                    list.add(deviceKeyNameItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                            }
                            else  if (deviceEntity.getDeviceItem().getPanel_id() == 3006){
                                List<DeviceKeyNameItem> list = new ArrayList<DeviceKeyNameItem>();
                                for (int i = 1; i < 4; i++) {
                                    DeviceKeyNameItem deviceKeyNameItem = new DeviceKeyNameItem();
                                    deviceKeyNameItem.setDevice_id(deviceEntity.getDeviceItem().getId());
                                    deviceKeyNameItem.setKey(i);
                                    switch (i){
                                        case 1:
                                            deviceKeyNameItem.setName(APP.getContext().getResources().getString(R.string.two_hole));
                                            break;
                                        case 2:
                                            deviceKeyNameItem.setName("USB");
                                            break;
                                        case 3:
                                            deviceKeyNameItem.setName(APP.getContext().getResources().getString(R.string.tway));
                                            break;
                                    }
                                    deviceKeyNameItem.setFavourite(0);
                                    deviceKeyNameItem.setNo_device(deviceEntity.getDeviceItem().getNo());
                                    deviceKeyNameItem.setStatus(2);
                                    deviceKeyNameItem.setPic(6003);
                                    list.add(deviceKeyNameItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                            }
                            else if (deviceEntity.getDeviceItem().getPanel_id()==3007&&s.equals("000A")){
                                List<DeviceKeyNameItem> list = new ArrayList<DeviceKeyNameItem>();
                                for (int i = 1; i <4 ; i++) {
                                    DeviceKeyNameItem deviceKeyNameItem = new DeviceKeyNameItem();
                                    deviceKeyNameItem.setDevice_id(deviceEntity.getDeviceItem().getId());
                                    deviceKeyNameItem.setKey(i);
                                    switch (i){
                                        case 1:
                                            deviceKeyNameItem.setName(getString(R.string.port1));
                                            break;
                                        case 2:
                                            deviceKeyNameItem.setName(getString(R.string.port2));
                                            break;
                                        case 3:
                                            deviceKeyNameItem.setName(getString(R.string.port3));
                                            break;
                                    }
                                    deviceKeyNameItem.setFavourite(0);
                                    deviceKeyNameItem.setNo_device(deviceEntity.getDeviceItem().getNo());
                                    deviceKeyNameItem.setStatus(2);
                                    deviceKeyNameItem.setPic(6004);
                                    list.add(deviceKeyNameItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                            }
                            else if (deviceEntity.getDeviceItem().getPanel_id()==3007&&s.equals("0009")){
                                List<DeviceKeyNameItem> list = new ArrayList<DeviceKeyNameItem>();
                                for (int i = 1; i <3 ; i++) {
                                    DeviceKeyNameItem deviceKeyNameItem = new DeviceKeyNameItem();
                                    deviceKeyNameItem.setDevice_id(deviceEntity.getDeviceItem().getId());
                                    deviceKeyNameItem.setKey(i);
                                    switch (i){
                                        case 1:
                                            deviceKeyNameItem.setName(getString(R.string.port1));
                                            break;
                                        case 2:
                                            deviceKeyNameItem.setName(getString(R.string.port2));
                                            break;

                                    }
                                    deviceKeyNameItem.setFavourite(0);
                                    deviceKeyNameItem.setNo_device(deviceEntity.getDeviceItem().getNo());
                                    deviceKeyNameItem.setStatus(2);
                                    deviceKeyNameItem.setPic(6004);
                                    list.add(deviceKeyNameItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                            }

                            MqttManager.getInstance().subscribe("/+/" + NO, 1);


                            EventEntity eventEntity = new EventEntity(15);
                            EventBus.getDefault().post(eventEntity);
                            // Removes the number from wifiList and drops every pending row with
                            // that number, so the row leaves the pending group.
                            wifiList.remove(NO);
                            // the pending row of this number (deviceEntity is a new object, never in the list)
                            removeList.clear();
                            for (DeviceEntity pending : wifiDevice) {
                                if (pending.getDeviceItem().getNo().equals(no)) {
                                    removeList.add(pending);
                                }
                            }
                            wifiDevice.removeAll(removeList);
                        }

                        // Once no pending rows remain, classList is replaced with a fresh one that
                        // has no pending group. Either way the adapter is then notified.
                        if (wifiDevice.isEmpty()) {
                            classList = new DeviceClassList();
                        }
                        deviceAdapter.notifyDataSetChanged();
                    }

                    // Reached only after a non-empty name when no early return happened, which
                    // covers a successful add and numbers that are not 16 characters long.
                    nameDialog.dismiss();
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
    }


    /**
     * Loads the device list again rather than reading the field, and returns the highest id plus
     * one. Ids 3, 7 and 5 give 8; an empty list gives 1.
     */
    private int getNewId() {
        DeviceList deviceList1 = new DeviceList(2);
        int newId = 0;
        for (DeviceEntity deviceEntity : deviceList1.getList()){
            if (deviceEntity.getDeviceItem().getId() > newId){
                newId = deviceEntity.getDeviceItem().getId();
            }
        }
        newId = newId+1;
        return newId;
    }



    /**
     * 发送数据
     */
    public void send() {

        // Each call runs sendRunnable on a new thread, so the connect and send never run on the
        // thread that calls send.
        new Thread(sendRunnable).start();
    }


    /**
     * Connects if no connection is open. On success it starts the reader thread before sending, so
     * the reply can be read. On failure it closes the socket.
     */
    Runnable sendRunnable = new Runnable() {

        @Override
        public void run() {

            System.out.println("11111111111111111==" + socket);
            if (!isConn) {
                isConn = socket.connect();
                if (isConn) {
                    System.out.println("连接成功");
                    new Thread(readRunnable).start();
                    socket.send(sendBuffer);
                    System.out.println("发送");
                } else {
                    System.out.println("连接失败");
                    socket.CloseSocket();
                }
            } else {
                socket.send(sendBuffer);
                System.out.println("发送1");
            }

        }

    };

    /**
     * 读取返回数据
     */
    Runnable readRunnable = new Runnable() {

        @Override
        public void run() {
            // Each pass blocks in receive, which fills readBuffer and sets socket.read to the
            // number of bytes received.
            while (isRead) {
                Log.i("TAG", "读监听here");
                socket.receive(readBuffer);// 数据放入readBuffer
                Message message = new Message();

                if (socket.read > 0) {
                    Comm_Info.getComm_Info(readBuffer);

                    // A first byte of 0x02 posts message 1 (deleted); any other first byte posts
                    // message 0 (failed). Both then close the socket and clear isConn.
                    switch (readBuffer[0]) {
                        case (byte) 0x02:
                            Log.i("TAG","删除成功");
                            message.what =1;
                            handler.sendMessage(message);
                            isConn = false;
                            socket.CloseSocket();

                            break;

                        default:
                            System.out.println("操作失败！");
                            message.what=0;
                            handler.sendMessage(message);
                            isConn = false;
                            socket.CloseSocket();
                            break;
                    }

                } else {
                    // A receive with no bytes ends the loop and closes the socket.
                    isRead = false;
                    socket.CloseSocket();
                }
                // The byte count is reset after every pass, so the next pass tests only the bytes
                // from its own receive.
                socket.read = 0;
            }

        }
    };

    /**
     * Created along with the fragment, so its messages run on that thread's looper. It shows the
     * delete results and runs getData for message 16.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(),APP.getContext().getResources().getString(R.string.delete_failed),Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(getActivity(),APP.getContext().getResources().getString(R.string.delete_suc),Toast.LENGTH_LONG).show();
                    // Deletes using the positions saved in onMenuItemClick. If the list changed
                    // since then, the positions may point to a different row.
                    deviceList.deleteDevice(classList.getList().get(mgroupPosition).getDeviceClassItem().getId(),mchildPosition);
                    break;
                case 16:
                    getData();
                    break;
            }
        }
    };

    /**
     * Of all events, only id 100 is handled. It is passed to the handler so that getData and its
     * UI updates run on the handler's thread.
     */
    public synchronized void onEventAsync(EventEntity eventEntity){
        switch (eventEntity.getEventId()){
            case 100:
                handler.sendEmptyMessage(16);
                break;
        }
    }

    private void getData(){

        // Marks the refresh as finished, so the five-second timeout armed in onRefresh shows no
        // toast.
        isRefreshOver = true;
        System.out.println("update 设备状态更新！!!");

        // Both lists are rebuilt before selcet, because selcet inserts the pending group into the
        // new classList.
        deviceList = new DeviceList(2);
        classList = new DeviceClassList();
        selcet();
        if (deviceAdapter != null) {
            // The loading dialog is dismissed after 100 ms, and the icon tap's 1.5-second dismiss
            // task is removed because it is no longer needed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    dialogUtil.dismissLoading();
                }
            },100);

            handler.removeCallbacks(runnable);
            swipeLayout.setRefreshing(false);

            deviceAdapter.notifyDataSetChanged();
        }
    }

    class DeviceAdapter extends BaseSwipeMenuExpandableListAdapter {

        /**
         * Groups and children each use a single view type, so any recycled view can be reused for
         * any row of the same kind.
         */
        @Override
        public int getGroupTypeCount() {

            return 1;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return 0;
        }

        @Override
        public int getChildTypeCount() {
            return 1;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {

            // Returns 0 while classList is null, so the list shows no groups.
            return classList == null ? 0 : classList.getList().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // The pending group's children come from wifiDevice. Every other group counts stored
            // devices by class id.
            if (classList.getList().get(groupPosition).getDeviceClassItem().
                    getName().equals(APP.getContext().getResources().getString(R.string.not_yet))){
                return wifiDevice.size();
            }else {
                return deviceList.getDeviceCountByClass(classList.getList().get(groupPosition).getDeviceClassItem().getId());
            }

        }

        /**
         * Return null because the row views are built straight from classList, deviceList and
         * wifiDevice.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Returns false because the ids are plain positions, which change whenever rows are added
         * or removed.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                          View convertView, ViewGroup parent) {
            // True when convertView is reused and false when it was just inflated. The value is
            // passed back in ContentViewWrapper.
            boolean isInitReUsable = false;

            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_class_device_list, null);
                ViewHolderClass viewHolderClass = new ViewHolderClass(convertView);
                convertView.setTag(viewHolderClass);
                isInitReUsable = false;
            } else {
                isInitReUsable = true;
            }
            ViewHolderClass holder = (ViewHolderClass) convertView.getTag();
            DeviceClassItem deviceClassItem = classList.getList().get(groupPosition).getDeviceClassItem();
            // The three slots count devices in three states. The pending group puts all its rows
            // in slot 0 and leaves the others at 0.
            int[]  deviceStatusCount = new int[3];

            if (deviceClassItem.getName().equals(APP.getContext().getResources().getString(R.string.not_yet))){
                deviceStatusCount[0] = wifiDevice.size();
                deviceStatusCount[1] = 0;
                deviceStatusCount[2] = 0;
            }else {
                deviceStatusCount = deviceList.getDeviceStatusCountByClass(deviceClassItem.getId());
            }


            // An empty count array returns the row without setting the expand arrow, the dots or
            // the name.
            if (deviceClassItem == null || deviceStatusCount.length == 0) {
                return new ContentViewWrapper(convertView, isInitReUsable);
            }
            if (isExpanded) {
                holder.iv_right.setSelected(true);
            } else {
                holder.iv_right.setSelected(false);
            }

            // Draws one dot per device, at most ten in total. Slot 0 uses room_yuan1, then slot 1
            // room_yuan3, then slot 2 room_yuan2; any unused dots are hidden.
            ImageView[] ivYuans = new ImageView[10];
            ivYuans[0] = holder.iv_yuan_1;
            ivYuans[1] = holder.iv_yuan_2;
            ivYuans[2] = holder.iv_yuan_3;
            ivYuans[3] = holder.iv_yuan_4;
            ivYuans[4] = holder.iv_yuan_5;
            ivYuans[5] = holder.iv_yuan_6;
            ivYuans[6] = holder.iv_yuan_7;
            ivYuans[7] = holder.iv_yuan_8;
            ivYuans[8] = holder.iv_yuan_9;
            ivYuans[9] = holder.iv_yuan_10;

            int ivIndex = -1;
            // All dots are made visible first, because a recycled row may have dots hidden from
            // its previous use.
            for (int i = 0; i < 10; i++) {
                ivYuans[i].setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < deviceStatusCount[0]; i++) {
                ivIndex++;
                if (ivIndex < 10) {
                    ivYuans[ivIndex].setImageBitmap(BitmapFillet.readBitMap(APP.app, R.drawable.room_yuan1));
                }
            }
            for (int i = 0; i < deviceStatusCount[1]; i++) {
                ivIndex++;
                if (ivIndex < 10) {
                    ivYuans[ivIndex].setImageBitmap(BitmapFillet.readBitMap(APP.app, R.drawable.room_yuan3));
                }
            }
            for (int i = 0; i < deviceStatusCount[2]; i++) {
                ivIndex++;
                if (ivIndex < 10) {
                    ivYuans[ivIndex].setImageBitmap(BitmapFillet.readBitMap(APP.app, R.drawable.room_yuan2));
                }
            }
            // Counts of 3, 1 and 0 leave ivIndex at 3, so dots 1 to 3 use yuan1, dot 4 uses yuan3,
            // and dots 5 to 10 are hidden.
            for (int i = ivIndex + 1; i < 10; i++) {
                ivYuans[i].setVisibility(View.GONE);
            }

            // For class ids 1 to 7 the item's own name is overwritten with a localized label on
            // every bind. Other ids keep their stored name.
            if (deviceClassItem.getId() == 1) {
                deviceClassItem.setName(APP.app.getResources().getString(R.string.control_hub));
            }else  if (deviceClassItem.getId() == 3) {
                deviceClassItem.setName(APP.app.getResources().getString(R.string.lighting));
            } else  if (deviceClassItem.getId() == 6) {
                deviceClassItem.setName(APP.app.getResources().getString(R.string.remote));
            } else  if (deviceClassItem.getId() == 7) {
                deviceClassItem.setName(APP.app.getResources().getString(R.string.wifi));
            } else  if (deviceClassItem.getId() == 5) {
                deviceClassItem.setName(APP.app.getResources().getString(R.string.security));
            } else  if (deviceClassItem.getId() == 2) {
                deviceClassItem.setName(APP.app.getResources().getString(R.string.control_center));
            } else  if (deviceClassItem.getId() == 4) {
                deviceClassItem.setName(APP.app.getResources().getString(R.string.home_Experience));
            }

            holder.tv_name.setText(deviceClassItem.getName());

            return new ContentViewWrapper(convertView, isInitReUsable);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(final int groupPosition,
                                                          final int childPosition,
                                                          boolean isLastChild,
                                                          View convertView,
                                                          ViewGroup parent) {

            boolean isInitReUsable = false;
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.item_device_page_device_list, null);
                ViewHolderDevice viewHolderDevice = new ViewHolderDevice(convertView);
                convertView.setTag(viewHolderDevice);
                isInitReUsable = false;
            } else {
                isInitReUsable = true;
            }
            ViewHolderDevice holder = (ViewHolderDevice) convertView.getTag();
            // Falls back to building a holder when a reused view carries no holder tag.
            if (holder == null) {
                holder = new ViewHolderDevice(convertView);
            }
            // The icon's listener is cleared first, because only rows that are neither hosts nor
            // pending set a new one, and a recycled row may still have an old listener.
            holder.iv_icon.setOnClickListener(null);
            holder.iv_icon.setClickable(false);

            if (classList.getList().get(groupPosition).getDeviceClassItem().
                    getName().equals(getResources().getString(R.string.not_yet))){
                // Pending rows always show as online, with the panel's open image and the
                // discovered number in the uid line.
                DeviceEntity deviceEntity = wifiDevice.get(childPosition);
                holder.tv_name.setText(deviceEntity.getDeviceItem().getName());
                holder.iv_icon.setBorderWidth(0);
                holder.iv_icon.setImageBitmap(
                        BitmapFillet.readBitMap(APP.getContext(),PanelRes.getPannelRes(deviceEntity.getDeviceItem().getPanel_id()).open));
                holder.tv_online.setText(getString(R.string.pppp_status_online));
                holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                holder.iv_right.setVisibility(View.GONE);
                holder.tv_uid.setVisibility(View.VISIBLE);
                holder.tv_uid.setText(deviceEntity.getDeviceItem().getNo());
            }else {
                // A stored device is fetched by its index within the class's list. A stat of 3
                // shows Offline; any other value shows online.
                final DeviceEntity deviceEntity = deviceList.getDevideListByClassId(classList.getList().get(groupPosition).getDeviceClassItem().getId()).get(childPosition);
                int stat = deviceEntity.getStat();
                System.out.println("DevicePageFragment"+"  "+deviceEntity.getDeviceItem().getName()+ " "+deviceEntity.getDeviceItem().getNo());
                deviceEntity.showIcon(holder.iv_icon);
                switch (stat) {
                    case 1:
                        holder.tv_online.setText(APP.getContext().getResources().getString(R.string.pppp_status_online));
                        holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                        break;
                    case 2:
                        holder.tv_online.setText(APP.getContext().getResources().getString(R.string.pppp_status_online));
                        holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                        break;
                    case 3:
                        holder.tv_online.setText(APP.getContext().getResources().getString(R.string.Offline));
                        holder.tv_online.setTextColor(Color.parseColor("#9F9999"));
                        break;
                    default:
                        holder.tv_online.setText(APP.getContext().getResources().getString(R.string.pppp_status_online));
                        holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                        break;
                }


                // Host rows show the uid, plus signal and temperature only when those strings are
                // non-empty. The extra layout is hidden when the host is offline.
                if (classList.getList().get(groupPosition).getDeviceClassItem().getId() == 1) {
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_uid.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(deviceEntity.getDeviceItem().getName())){
                        holder.tv_name.setText(APP.getContext().getResources().getString(R.string.control_hub));
                    }else {
                        holder.tv_name.setText(deviceEntity.getDeviceItem().getName());
                    }

                    holder.tv_uid.setText(deviceEntity.getDeviceItem().getUid());
                    if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getSignal())){
                        holder.tv_signal.setText(APP.getContext().getResources().getString(R.string.signal)+"："+deviceEntity.getDeviceItem().getSignal()+"%");
                    }
                    if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getTemp())){
                        holder.tv_temp.setText(APP.getContext().getResources().getString(R.string.Temperature)+"："+deviceEntity.getDeviceItem().getTemp()+"℃");
                    }

                    if (stat==3){


                        holder.ll_oth_layout.setVisibility(View.GONE);
                    }else {

                        holder.ll_oth_layout.setVisibility(View.VISIBLE);
                    }
                    // The near label is shown when isNear ends with "1".
                    if (deviceEntity.getDeviceItem().getIsNear().endsWith("1")){
                        holder.tv_near.setVisibility(View.VISIBLE);
                        holder.tv_near.setText(R.string.neard);
                    }else {
                        holder.tv_near.setVisibility(View.GONE);
                    }
                } else {
                    // Rows that are not hosts hide the host-only fields and show a favourite star
                    // that reflects the stored favourite flag.
                    holder.tv_near.setVisibility(View.GONE);
                    holder.ll_oth_layout.setVisibility(View.GONE);
                    holder.tv_uid.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_name.setText(deviceEntity.getDeviceItem().getName());
                    if (deviceEntity.getDeviceItem().getFavourite() == 1) {
                        holder.iv_right.setImageResource(R.drawable.favorites_ok);
                    } else {
                        holder.iv_right.setImageResource(R.drawable.favorites_no);
                    }
                    holder.iv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the favourite flag. Turning it on also sets sort_num to -1,
                            // and update then persists both values.
                            if (deviceEntity.getDeviceItem().getFavourite() == 1) {
                                deviceEntity.getDeviceItem().setFavourite(0);
                            } else {
                                deviceEntity.getDeviceItem().setFavourite(1);
                                deviceEntity.getDeviceItem().setSort_num(-1);
                            }
                            deviceEntity.update();//更新收藏、排序
                        }
                    });
                    holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps on the icon are ignored for pending and host rows. An offline
                            // device shows a toast instead of sending a command.
                            if (!(classList.getList().get(groupPosition).getDeviceClassItem().
                                    getName().equals(APP.getContext().getResources().getString(R.string.not_yet))) &&
                                    (classList.getList().get(groupPosition).getDeviceClassItem().getId() != 1)){
                                if (deviceEntity != null) {
                                    if (deviceEntity.getStat()==3){
                                        new ZZToast(APP.app).show(APP.getContext().getResources().getString(R.string.host_offline1));
                                    }else {
                                        // Shows the loading dialog, arms a 1.5-second auto-dismiss
                                        // stored in runnable, and sends the switch command.
                                        dialogUtil.showLoading(getContext());
                                        runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogUtil.dismissLoading();
                                            }
                                        };
                                        handler.postDelayed(runnable, 1500);
                                        deviceEntity.sendCommandSwitch();
                                    }
                                }
                            }
                        }
                    });
                }
            }

            return new ContentViewWrapper(convertView, isInitReUsable);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Children can be swiped to reveal the delete menu; groups cannot.
         */
        @Override
        public boolean isChildSwipable(int i, int i1) {
            return true;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        class ViewHolderClass {
            ImageView iv_yuan_1, iv_yuan_2, iv_yuan_3, iv_yuan_4, iv_yuan_5, iv_yuan_6, iv_yuan_7,
                    iv_yuan_8, iv_yuan_9, iv_yuan_10, iv_right;
            TextView tv_name;

            public ViewHolderClass(View view) {
                iv_yuan_1 = (ImageView) view.findViewById(R.id.iv_yuan_1);
                iv_yuan_2 = (ImageView) view.findViewById(R.id.iv_yuan_2);
                iv_yuan_3 = (ImageView) view.findViewById(R.id.iv_yuan_3);
                iv_yuan_4 = (ImageView) view.findViewById(R.id.iv_yuan_4);
                iv_yuan_5 = (ImageView) view.findViewById(R.id.iv_yuan_5);
                iv_yuan_6 = (ImageView) view.findViewById(R.id.iv_yuan_6);
                iv_yuan_7 = (ImageView) view.findViewById(R.id.iv_yuan_7);
                iv_yuan_8 = (ImageView) view.findViewById(R.id.iv_yuan_8);
                iv_yuan_9 = (ImageView) view.findViewById(R.id.iv_yuan_9);
                iv_yuan_10 = (ImageView) view.findViewById(R.id.iv_yuan_10);
                iv_right = (ImageView) view.findViewById(R.id.iv_right);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                // The holder stores itself as the view's tag; getGroupViewAndReUsable reads it
                // back from there.
                view.setTag(this);
            }
        }

        class ViewHolderDevice {
            CircleImageView iv_icon;
            ImageView iv_right;
            TextView tv_name, tv_uid, tv_online,tv_temp,tv_signal,tv_near;
            LinearLayout ll_oth_layout;

            public ViewHolderDevice(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                iv_right = (ImageView) view.findViewById(R.id.iv_right);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_uid = (TextView) view.findViewById(R.id.tv_uid);
                tv_online = (TextView) view.findViewById(R.id.tv_online);
                ll_oth_layout = (LinearLayout) view.findViewById(R.id.ll_oth_layout);
                tv_signal = (TextView) view.findViewById(R.id.tv_signal);
                tv_temp = (TextView) view.findViewById(R.id.tv_temp);
                tv_near = (TextView) view.findViewById(R.id.tv_near);
                // The holder tags itself onto the view, which the adapter relies on when the view
                // is recycled.
                view.setTag(this);
            }
        }
    }

    /**
     * 获取状态栏的高度
     * @return
     */
    private int getStateBar() {
        // Returns the top edge of the window's visible frame, which is the height of whatever
        // covers the top of the screen, such as the status bar.
        Rect rect2 = new Rect();

        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect2);

        return rect2.top;
    }
}
