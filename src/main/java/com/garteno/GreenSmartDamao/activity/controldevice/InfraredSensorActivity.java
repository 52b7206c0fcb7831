/*
 * Shows one sensor's state and its trigger records for a chosen day. onCreate wires the views,
 * sets the adapter and puts today's date into tv_date. It then loads the list and draws the status
 * and bell icons from the inherited deviceEntity. Events passed to handleEvent refresh either the
 * icons or the list, picking a date reloads the list for that day, and tapping the bell flips the
 * bell flag. The list query is keyed on the device id and the exact text of tv_date.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.dataUtils.SensorDataUtils;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SensorEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 红外感应
 */

public class InfraredSensorActivity extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * Sensor screen: status and bell icons come from the inherited deviceEntity, and the list
     * below shows the sensor's records of the day tv_date shows.
     */
    private TextView tv_date;
    private TextView tv_status;
    private TextView tv_bell;
    private ListView lv;
    /** this sensor's records of the day tv_date shows, newest first */
    private List<SensorEntity> events = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_sensor);
        initView();
        initTitleBar();
        // The adapter must be set before showEvents, which casts lv.getAdapter() to BaseAdapter
        // and would fail on null.
        lv.setAdapter(new MyAdapter());
        // tv_date is filled before showEvents because the query uses its text: a four-digit year,
        // month and day joined by hyphens.
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        showEvents();
        show();
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    private void initView() {
        tv_date= (TextView) findViewById(R.id.tv_date);
        tv_status= (TextView) findViewById(R.id.tv_status);
        tv_bell= (TextView) findViewById(R.id.tv_bell);
        lv= (ListView) findViewById(R.id.lv);
        tv_date.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        tv_bell.setOnClickListener(this);
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleEvent(EventEntity event) {
        // Event 100 calls findDevice and then redraws both icons, while a sensor event reloads
        // only the list. Any other id is ignored.
        if (event.getEventId() == 100) {
            findDevice();
            show();
        } else if (event.getEventId() == EventEntity.EVENT_SENSOR) {
            showEvents();
        }
    }

    /**
     * Each icon has two states. stat 1 picks panel_sensor_9 and any other value panel_sensor_8;
     * bell flag 1 picks panel_sensor_2 and any other value panel_sensor_1. Drawables sit above the
     * text.
     */
    void show(){
        Drawable drawable = getResources().getDrawable(R.drawable.panel_sensor_8);
        if (deviceEntity.getStat() == 1) {
            drawable = getResources().getDrawable(R.drawable.panel_sensor_9);
        }
        tv_status.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        Drawable drawable2 = getResources().getDrawable(R.drawable.panel_sensor_1);
        if (deviceEntity.getDeviceItem().getSensor_bell() == 1) {
            drawable2 = getResources().getDrawable(R.drawable.panel_sensor_2);
        }
        tv_bell.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
    }

    void showEvents() {
        // Replaces the list instead of filling it. The adapter reads the events field on every
        // call, so it sees the new list after the notify below.
        events = SensorDataUtils.getInstance().getSensorList(deviceEntity.getDeviceItem().getId(), tv_date.getText().toString());
        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picker callback reloads the list so it follows the picked date. tv_status clicks
            // match no case and do nothing.
            case R.id.tv_date:
                pickDateDialog(R.id.tv_date,new ListenerCallBackPickDateDialog() {
                    @Override
                    public void callBack() {
                        showEvents();
                    }
                });
                break;
            case R.id.tv_bell:

                if (deviceEntity != null) {
                    if (deviceEntity.getDeviceItem() != null) {
                        // Any value other than 1 counts as off, so 0 and any unexpected value both
                        // become 1. update() is then called on the entity, but the bell icon is
                        // only redrawn by show().
                        if (deviceEntity.getDeviceItem().getSensor_bell() == 1) {
                            deviceEntity.getDeviceItem().setSensor_bell(0);
                        } else {
                            deviceEntity.getDeviceItem().setSensor_bell(1);

                        }
                        deviceEntity.update();
                    }
                }
                break;
        }
    }

    /**
     * One row a record: its time and "triggered". getItemId returns a placeholder.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int i) {
            return events.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows keep their ViewHolder in the tag, so inflation and lookups happen once
            // per row view.
            if (view == null) {
                view= View.inflate(InfraredSensorActivity.this, R.layout.item_infrared_sensor_list,null);
                view.setTag(new ViewHolder(view));
            }
            ViewHolder viewHolder= (ViewHolder) view.getTag();
            if (viewHolder!=null)
            {
                viewHolder.tv_1.setText(events.get(i).getSensorItem().getTime());
                viewHolder.tv_2.setText(R.string.sensor_triggered);
                // Both separators are reset first because a recycled row may arrive with one
                // hidden from an earlier position. With a single record, row 0 is also the last
                // row, so both end up hidden.
                viewHolder.view_1.setVisibility(View.VISIBLE);
                viewHolder.view_2.setVisibility(View.VISIBLE);

                // Row 0 hides view_1 and the last row hides view_2. Every other row shows both.
                if (i==0)
                {
                    viewHolder.view_1.setVisibility(View.INVISIBLE);
                }
                if (i==getCount()-1)
                {
                    viewHolder.view_2.setVisibility(View.INVISIBLE);
                }
            }

            return view;
        }


        /**
         * Caches the row's child views; its constructor also stores itself as the row's tag.
         */
        class ViewHolder {
            ImageView iv;
            TextView tv_1;
            TextView tv_2;
            View view_1;
            View view_2;

            public ViewHolder(View view) {
                iv= (ImageView) view.findViewById(R.id.iv);
                tv_1= (TextView) view.findViewById(R.id.tv_1);
                tv_2= (TextView) view.findViewById(R.id.tv_2);
                view_1=view.findViewById(R.id.view_1);
                view_2=view.findViewById(R.id.view_2);
                view.setTag(this);
            }
        }
    }
}
