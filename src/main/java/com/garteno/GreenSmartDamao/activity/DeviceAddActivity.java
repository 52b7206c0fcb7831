/*
 * Shows a horizontal Gallery of five device categories with a list of add options for the chosen
 * category below it; category 0 shows the QR-scan panel instead of the list. Selecting a gallery
 * item stores its index in selectPosition. ListAdapter reads selectPosition for its row count and
 * row content, and the list click handler reads it to choose the next screen and its extras. The
 * activity listens on the EventBus and closes on events 15 and 203; 203 is what
 * CameraSearchListActivity posts after adding a camera.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.view.custompanle.ZZScUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddActivity extends AppCompatActivity implements View.OnClickListener {
    private Gallery gallery;
    /**
     * imageR and names are parallel arrays indexed by gallery position: 0 scan, 1 Wi-Fi, 2 host, 3
     * devices, 4 security. initDate loops over imageR's length and reads names at the same index,
     * so both arrays must stay the same length.
     */
    private int[] imageR = {R.drawable.module_sq, R.drawable.module_wifi,
            R.drawable.module_zhuji, R.drawable.module_device, R.drawable.module_anfang};
    private int[] names = {R.string.scanning_equipment, R.string.wifi_p,
            R.string.control_hub, R.string.rf_tc_device, R.string.sec};
    /**
     * The gallery's pre-built item views; GalleryAdapter returns these same instances, so the
     * selection listener can resize them directly.
     */
    private List<View> list;
    private GalleryAdapter adapter;
    private TextView tv_cancle, tv_click;
    private ImageView iv_qr;
    private ListView listView;
    private ListAdapter listAdapter;
    private RelativeLayout rl_sq;
    /**
     * Index of the selected gallery item, 0 until the gallery reports a selection; ListAdapter and
     * the list click handler both depend on it.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_layout);

        EventBus.getDefault().register(this);
        // 状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // init must run first, because initListener and initDate use the views it looks up.
        init();
        initListener();
        initDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        gallery = (Gallery) findViewById(R.id.gallery);
        tv_cancle = (TextView) findViewById(R.id.tv_cancel);
        tv_click = (TextView) findViewById(R.id.tv_click);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        listView = (ListView) findViewById(R.id.listView);
        rl_sq = (RelativeLayout) findViewById(R.id.rl_sq);
    }

    private void initDate() {
        list = new ArrayList<View>();
        for (int i = 0; i < imageR.length; i++) {
            View view = View.inflate(this, R.layout.item_device_add_layout, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_icon.setImageResource(imageR[i]);
            tv_name.setText(names[i]);
            list.add(view);
        }

        adapter = new GalleryAdapter();
        gallery.setAdapter(adapter);

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
    }

    private void initListener() {
        tv_cancle.setOnClickListener(this);
        tv_click.setOnClickListener(this);
        iv_qr.setOnClickListener(this);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Stored before selectChange so the notifyDataSetChanged there rebuilds the list
                // for the new category.
                selectPosition = position;
                selectChange(position);
                // Enlarges the selected icon to 60 dp and shows its marker while shrinking every
                // other icon to 40 dp; this takes effect because the gallery displays the very
                // views kept in list.
                for (int i = 0; i < list.size(); i++) {
                    View iv = list.get(i).findViewById(R.id.iv_icon);
                    View select = list.get(i).findViewById(R.id.iv_select);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    if (i == position) {
                        lp.width = ZZScUtil.dip2px(DeviceAddActivity.this, 60);
                        lp.height = ZZScUtil.dip2px(DeviceAddActivity.this, 60);
                        select.setVisibility(View.VISIBLE);
                    } else {
                        lp.width = ZZScUtil.dip2px(DeviceAddActivity.this, 40);
                        lp.height = ZZScUtil.dip2px(DeviceAddActivity.this, 40);
                        select.setVisibility(View.GONE);
                    }
                    iv.setLayoutParams(lp);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent();
                // What a row means depends on both the category and the row, so the positions here
                // must match the rows ListAdapter.getView builds for the same category.
                switch (selectPosition) {
                    // wifi
                    case 1:
                        intent.setClass(DeviceAddActivity.this, GuidePageActivity.class);
                        // Wi-Fi rows pass a panel type to the guide page: row 0 gives 3008 and row
                        // 1 gives 3001, matching the icons ListAdapter shows for those rows.
                        switch (position) {
                            case 0:
                                intent.putExtra("devicePanel", 3008);
                                break;
                            case 1:
                                intent.putExtra("devicePanel", 3001);
                                break;
                        }
                        startActivity(intent);
                        break;

                    //主机
                    case 2:
                        // Both host rows open the same screen, and host_type tells it whether the
                        // new or the small host is meant.
                        if (position == 0) {
                            intent.setClass(DeviceAddActivity.this, SelectDeviceActivity.class);
                            intent.putExtra("host_type", "new");
                            startActivity(intent);
                        } else if (position == 1) {
                            intent.setClass(DeviceAddActivity.this, SelectDeviceActivity.class);
                            intent.putExtra("host_type", "small");
                            startActivity(intent);
                        }

                        break;
                    //设备
                    case 3:
                        if (position == 0) {
                            intent.setClass(DeviceAddActivity.this, IEPanelListActivity.class);
                            startActivity(intent);
                        } else if (position == 1) {
                            intent.setClass(DeviceAddActivity.this, RFPanelListActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else if (position == 2) {
                            // The custom row opens no screen; it posts event 10 with an unsaved
                            // DeviceItem whose panel id is 1000 and whose id, host id and room id
                            // are -1.
                            DeviceItem deviceItem = new DeviceItem();
                            deviceItem.setFavourite(0);
                            deviceItem.setId(-1);
                            deviceItem.setHost_id(-1);
                            deviceItem.setName(getString(R.string.custom));
                            deviceItem.setPanel_id(1000);
                            deviceItem.setRoom_id(-1);
                            deviceItem.setSort_num(99999);
                            deviceItem.setStatus(2);

                            EventEntity event = new EventEntity(10);
                            event.setObj(deviceItem);
                            EventBus.getDefault().post(event);
                        } else {
                            intent.setClass(DeviceAddActivity.this, HostListActivity.class);
                            intent.putExtra("type", 5);
                            startActivity(intent);
                        }
                        break;

                    //安防
                    case 4:
                        // Rows 0 and 1 both open ScanHostActivity and differ only in securityType;
                        // row 2 opens the camera add screen.
                        switch (position) {
                            case 0:
                                intent.setClass(DeviceAddActivity.this, ScanHostActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("securityType", 0);//0 门窗磁  1人体感应
                                break;

                            case 1:
                                intent.setClass(DeviceAddActivity.this, ScanHostActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("securityType", 1);//0 门窗磁  1人体感应
                                break;
                            case 2:
                                intent.setClass(DeviceAddActivity.this, CameraAddActivity.class);
                                break;

                            default:
                                break;
                        }
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void selectChange(int position) {
        // Category 0 swaps the list for the QR panel; any other category shows the list and
        // refreshes it so the row count follows selectPosition.
        if (position == 0) {
            rl_sq.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rl_sq.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_click:
                // Jumps the gallery to the Wi-Fi category and shows the list at once;
                // selectPosition itself changes only when the gallery's selection listener runs.
                gallery.setSelection(1);
                selectChange(1);
                break;

            case R.id.iv_qr:
                Intent intent = new Intent();
                intent.setClass(DeviceAddActivity.this, CaptureActivity.class);
                intent.putExtra("key", 0);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns the stored views and ignores convertView, so each position keeps the view
            // that the selection listener resizes.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return list.get(position);
        }
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row counts per category: 1 gives 2, 2 gives 2, 3 gives 4, 4 gives 3, and 0 or any
            // other value gives none; these match the branches in getView and in the click
            // handler.
            return selectPosition == 2 ? 2 : selectPosition == 1 ? 2 : selectPosition == 3 ? 4 : selectPosition == 4 ? 3 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated fresh on every call, with its content chosen from selectPosition
            // and position; a row the switch does not cover keeps the layout's defaults.
            View view = LayoutInflater.from(DeviceAddActivity.this).inflate(R.layout.item_host_list, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            switch (selectPosition) {
                // wifi
                case 1:
                    if (position == 0) {
                        iv_icon.setImageResource(R.drawable.device_logo_3008_highlight);
                        tv_name.setText(R.string.Adding_Wifi_rgb);
                    } else if (position == 1) {
                        iv_icon.setImageResource(R.drawable.device_logo_3001_highlight);
                        tv_name.setText(R.string.Adding_Wifi_out);
                    }
                    break;

                //主机
                case 2:
                    // Both host rows share one icon and differ only in their text.
                    iv_icon.setImageResource(R.drawable.device_logo_10000_pre);
                    if (position == 0) {
                        tv_name.setText(R.string.Large);
                    } else if (position == 1) {
                        tv_name.setText(R.string.Small);
                    }
                    break;

                //设备
                case 3:
                    if (position == 0) {
                        iv_icon.setImageResource(R.drawable.add_device_hongwai);
                        tv_name.setText(R.string.telecontrol_device);
                    } else if (position == 1) {
                        iv_icon.setImageResource(R.drawable.add_device_sheping);
                        tv_name.setText(R.string.rf);
                    } else if (position == 2) {
                        iv_icon.setImageResource(R.drawable.add_device_zidingyi);
                        tv_name.setText(R.string.custom);
                    } else if (position == 3) {
                        iv_icon.setImageResource(R.drawable.add_device_zidingyi);
                        tv_name.setText(R.string.double_lighting);
                    }
                    break;

                //安防
                case 4:
                    switch (position) {
                        case 0:
                            tv_name.setText(R.string.door);
                            iv_icon.setImageResource(R.drawable.security_doorsensor);
                            break;

                        case 1:
                            tv_name.setText(R.string.motion_sensor);
                            iv_icon.setImageResource(R.drawable.security_pir);
                            break;
                        case 2:
                            tv_name.setText(R.string.Camera);
                            iv_icon.setImageResource(R.drawable.security_cam);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            return view;
        }
    }


    /**
     * Closes this screen on event 15 or 203, so adding a camera through CameraSearchListActivity
     * also closes this add menu.
     */
    public void onEventAsync(EventEntity event) {
        switch (event.getEventId()) {
            case 15:
                finish();
                break;
            case 203:
                finish();
                break;
        }
    }
}
