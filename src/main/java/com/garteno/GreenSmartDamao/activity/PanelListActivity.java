/*
 * Lists the kinds of device a user can add: four fixed entry rows on top, then a searchable list
 * of panel types. onCreate builds a PanelList and removes entries whose panel item id is 1, 2, 3,
 * 7, 17, 18 or 19. It then copies the rest into entities, which MyAdapter shows after its four
 * fixed rows. Typing in the search box rebuilds entities by matching on the name. Tapping a row
 * either starts another screen or posts a new DeviceItem on EventBus, and every branch then
 * finishes the activity. On first use a two-step highlight guide is shown, and a saved preference
 * stops it from showing again.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.PanelRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.PanelEntity;
import com.garteno.GreenSmartDamao.model.PanelList;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;
import com.garteno.GreenSmartDamao.view.HighLight;

import java.util.ArrayList;
import java.util.List;

public class PanelListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Holds the full filtered list of panel types; the search rebuilds entities from it and never
     * changes it.
     */
    PanelList panelList = new PanelList(1, 1000);
    ListView lv_panel;
    /**
     * The subset currently shown. Adapter row n (n >= 4) maps to entities index n - 4.
     */
    List<PanelEntity> entities;
    EditText editText;
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_list);
        initTitlebar(getString(R.string.addDevices), true, false, R.drawable.fanhui, -1, null, null);
        lv_panel = (ListView) findViewById(R.id.lv_panel);
        editText = (EditText) findViewById(R.id.et_search);
        // Matches are gathered into a separate list and removed afterwards with removeAll, so the
        // indexed loop never runs over a list that is shrinking.
        List<PanelEntity> oth1PanelList = new ArrayList<PanelEntity>();
        for(int i=0;i<panelList.getList().size();i++){
            int id = panelList.getList().get(i).getmPanelItem().getId();
            if(id==1||id==2||id==3||id==7||id==17||id==18||id==19){
                oth1PanelList.add(panelList.getList().get(i));
            }
        }
        panelList.getList().removeAll(oth1PanelList);

        // A separate copy, so that entities.clear() during a search does not empty panelList.
        entities = new ArrayList<PanelEntity>();
        for (PanelEntity entity : panelList.getList()) {
            entities.add(entity);
        }
        Log.d(PanelListActivity.class.toString(), "panelSize = " + panelList.getList().size());
        myAdapter = new MyAdapter();
        lv_panel.setAdapter(myAdapter);
        initListener();
        //引导指示图
        if (!SharedPreferencesUtil.getByDefault(PanelListActivity.this, "panel_guide", "").equals("OK")) {
            // Posting to the view queues showTipMask until after onCreate returns, when the anchor
            // views are laid out and HighLight can read their positions.
            editText.post(new Runnable() {

                @Override
                public void run() {
                    showTipMask();
                }
            });
            // The flag is saved at once, before the guide is even drawn, so leaving the screen
            // early still stops it from showing on the next visit. The default "" on first use is
            // what lets the guide run.
            SharedPreferencesUtil.save(PanelListActivity.this, "panel_guide", "OK");
        }

    }

    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is cleared and then refilled from panelList. A blank or whitespace-only
                // query restores every entry. Otherwise the match is a case-sensitive substring
                // test on the untrimmed text: "Li" matches "Light" but not "light", and " Li" with
                // a leading space matches neither.
                entities.clear();
                if (s.toString().trim().isEmpty()) {
                    for (PanelEntity entity : panelList.getList()) {
                        entities.add(entity);
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    for (PanelEntity entity : panelList.getList()) {
                        if (entity.getmPanelItem().getName().indexOf(s.toString()) > -1) {
                            entities.add(entity);
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
        });
        lv_panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 to 3 are the fixed entries drawn by MyAdapter.getView. Any later row is a
                // panel, for example row 5 gives entities.get(1).
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, CaptureActivity.class);
                    intent.putExtra("key", 0);
                    startActivity(intent);
                    finish();
                } else if (position == 1) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, SelectDeviceActivity.class);
                    intent.putExtra("host_type", "wifi");
                    startActivity(intent);
                    finish();
                } else if (position == 2) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, RFPanelListActivity.class);
                    // The type extra picks the list on RFPanelListActivity. Row 2 is labelled
                    // infrared devices and passes 0; row 3 is labelled rf and passes 1.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    finish();
                } else if (position == 3) {
                    //射频选择
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, RFPanelListActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                } else {
                    // Builds a DeviceItem from the chosen panel's name and id, with id, host and
                    // room set to -1, sort_num 99999 and status 2. It is wrapped in an EventEntity
                    // with code 10 and posted on the default EventBus, so the item reaches
                    // whichever subscriber handles that code, and then this screen closes.
                    PanelEntity entity = entities.get(position - 4);
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.setFavourite(0);
                    deviceItem.setId(-1);
                    deviceItem.setHost_id(-1);
                    deviceItem.setName(entity.getmPanelItem().getName());
                    deviceItem.setPanel_id(entity.getmPanelItem().getId());
                    deviceItem.setRoom_id(-1);
                    deviceItem.setSort_num(99999);
                    deviceItem.setStatus(2);
                    EventEntity eventEntity = new EventEntity(10);
                    eventEntity.setObj(deviceItem);
                    EventBus.getDefault().post(eventEntity);
                    finish();
                }
            }
        });
    }

    /**
     * Supplies the rows for lv_panel: four fixed entries, then one row per element of entities.
     * getItem returns null, so the click handler works from the row position alone.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        @Override
        public int getCount() {
            // For example, 10 matching panels give 14 rows, and an empty search result still
            // leaves the four fixed rows. If entities is null the count is 1, so only the scan row
            // is drawn.
            if (panelList != null && entities != null)
                return entities.size() + 4;
            else
                return 1;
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
            // Each call inflates a new row and ignores convertView, so a row never keeps content
            // from an earlier position.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_host_list, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            if (position == 0) {
                iv_icon.setImageResource(R.drawable.saoyisao);
                tv_name.setText(getString(R.string.Scan_QR));
            } else if (position == 1) {
                iv_icon.setImageResource(R.drawable.device_logo_3001_pre);
                tv_name.setText(getString(R.string.wifi_device));
            } else if (position == 2) {
                iv_icon.setImageResource(R.drawable.device_logo_3_pre);
                tv_name.setText(getString(R.string.InfraRed) + getString(R.string.Devices));
            } else if (position == 3) {
                iv_icon.setImageResource(R.drawable.device_logo_3_pre);
                tv_name.setText(getString(R.string.rf));
            } else if (position > 3) {
                PanelEntity entity = entities.get(position - 4);
                // The icon comes from PanelRes looked up by panel id, using its open drawable.
                iv_icon.setImageResource(PanelRes.getPannelRes(entity.getmPanelItem().getId()).open);
                tv_name.setText(entity.getmPanelItem().getName());
            }
            return view;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        // The title bar's left button only closes this screen and posts no event.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Two guide steps are chained. The first highlights relativeLayout01 with the info_down_sq
     * tip, and clicking it builds and shows a second highlight on relativeLayout02 with
     * info_down_device. Clicking the second does nothing further.
     */
    private void showTipMask() {
        HighLight mHightLight = new HighLight(PanelListActivity.this)
                .anchor(findViewById(R.id.id_container))     //设置背景容器
                .addHighLight(R.id.relativeLayout01, R.layout.info_down_sq, new HighLight.OnPosCallback() {

                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = rightMargin;
                        // Puts the tip just under the highlighted area: rectF.top + rectF.height()
                        // is its bottom edge, so a rect with top 100 and height 48 places the tip
                        // at 148.
                        marginInfo.topMargin = rectF.top + rectF.height();
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        HighLight mHightLight = new HighLight(PanelListActivity.this).anchor(findViewById(R.id.id_container))     //设置背景容器
                                .addHighLight(R.id.relativeLayout02, R.layout.info_down_device, new HighLight.OnPosCallback() {
                                    @Override
                                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                        marginInfo.rightMargin = rightMargin;
                                        marginInfo.topMargin = rectF.top + rectF.height();
                                    }
                                }).setClickCallback(new HighLight.OnClickCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                });
                        mHightLight.show();
                    }
                });
        mHightLight.show();
    }

    @Override
    public void changeLang() {

    }
}
