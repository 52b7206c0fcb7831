/*
 * Lists stored voice commands in a swipe list and lets the user edit them while an edit flag is
 * set. volist is the adapter's copy of voiceList.getList() and is rebuilt from it after each add,
 * save or cancel. In edit mode a swipe deletes an entry, a row tap opens a rename dialog, an icon
 * tap cycles the entry's "other" value, and the add button opens a popup of devices from notList.
 * Picking a device posts event 106 with it. Event 111 brings back a VoiceEntity that is added
 * through voiceList.addCommand. Event 119 only refreshes the list.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.PanelRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.VoiceEntity;
import com.garteno.GreenSmartDamao.model.VoiceList;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VoiceListActivity extends BaseFragmentActivity implements View.OnClickListener {

    SwipeMenuListView voicelist;
    /**
     * True between pressing the right title button and pressing it again or backing out; deletes,
     * renames, icon toggles and the add button only work while it is set.
     */
    boolean isedit;
    /**
     * Display copy of the entries; the adapter, the click positions and the dialogs all index into
     * this list, not into voiceList.
     */
    List<VoiceEntity> volist = new ArrayList<>();
    VoiceList voiceList;
    MyAdapter myadpter;
    RelativeLayout rl_titlebar;
    LinearLayout ll_main;
    private DeviceList deviceList;

    /**
     * Stores voiceList and then rebuilds volist from it, so the screen shows what voiceList holds
     * after saving.
     */
    private void save() {
        voiceList.save();
        volist.clear();
        volist.addAll(voiceList.getList());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_list);
        initTitlebar(getString(R.string.voicelist), true, true, R.drawable.fanhui, -1, null, getString(R.string.Edit1));
        // initlistener must run before the swipe menu setup below, because it assigns voicelist
        // and myadpter, which are used from there on.
        deviceList = new DeviceList(2);
        initlistener();
        voiceList = new VoiceList();
        volist.addAll(voiceList.getList());
        for (DeviceEntity deng : deviceList.getList()) {
            // Keeps devices whose panel id is at most 10000, except 2001 and 2002. For example,
            // panel 500 is kept, panel 2001 is skipped and panel 20000 is skipped. The list is
            // built once here and is not refreshed later.
            if (deng.getDeviceItem().getPanel_id() <= 10000 && !(deng.getDeviceItem().getPanel_id() == 2001 || deng.getDeviceItem().getPanel_id() == 2002)) {
                notList.add(deng);
            }
        }
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single red delete item, 90 dp wide converted to pixels, so the
                // menu item index is always 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        voicelist.setMenuCreator(creator);
        voicelist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Outside edit mode the delete is refused with a toast. In edit mode the
                        // entry is removed from both volist and voiceList, so they stay aligned.
                        if (isedit) {
                            VoiceEntity voice = volist.get(position);
                            volist.remove(voice);
                            voiceList.deletec(voice);
                            myadpter.notifyDataSetChanged();
                        } else {
                            ZZToast.showOnMainThread("请在编辑模式下操作。");
                        }
                        break;
                }

                // Returning false lets the swipe list close the opened menu after the click.
                return false;
            }
        });
        voicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps do nothing unless edit mode is on.
                if (isedit) {
                    showUpdateDialog(position);
                }
            }
        });
        voicelist.setCloseInterpolator(new BounceInterpolator());
    }

    /**
     * Renames the entry at the given volist position. The dialog is shown before its content view
     * is set, and FLAG_ALT_FOCUSABLE_IM is cleared so the EditText can bring up the soft keyboard.
     */
    private void showUpdateDialog(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_title.setText(APP.getContext().getResources().getString(R.string.Modify));
        tvOk.setText(APP.getContext().getResources().getString(R.string.OK));
        tvCancel.setText(APP.getContext().getResources().getString(R.string.cancel));
        // Prefills the current name and puts the cursor at its end. An empty name leaves the field
        // blank.
        if (!TextUtils.isEmpty(volist.get(position).getVoiceItem().getName())) {
            etContent.setText("" + volist.get(position).getVoiceItem().getName());
            etContent.setSelection(volist.get(position).getVoiceItem().getName().length());
        }
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The input is trimmed, so whitespace-only input counts as empty and shows an
                // error toast; the entry is left unchanged.
                String name = etContent.getEditableText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(VoiceListActivity.this, APP.getContext().getResources().getString(R.string.input_error), Toast.LENGTH_LONG).show();
                } else {
                    // Changes only the in-memory entry; nothing is saved here. Posting 119 makes
                    // this activity's own handler refresh the list.
                    volist.get(position).getVoiceItem().setName(name);
                    EventEntity event = new EventEntity();
                    event.setEventId(119);
                    EventBus.getDefault().post(event);
                }
                KeyboardUtils.hideSoftInput(VoiceListActivity.this);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(VoiceListActivity.this);
            }
        });
    }

    /**
     * Binds the views and attaches the adapter; the add button starts hidden and only appears in
     * edit mode.
     */
    public void initlistener() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        voicelist = (SwipeMenuListView) findViewById(R.id.voice_list);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);
        btn_add.setOnClickListener(this);
        myadpter = new MyAdapter();
        voicelist.setAdapter(myadpter);
    }


    @Override
    protected void leftClick() {
        // In edit mode, back leaves edit mode without calling save(). It calls voiceList.clearsize
        // and rebuilds volist from voiceList, then resets the title and button. Outside edit mode
        // it closes the screen.
        if (isedit) {
            voiceList.clearsize();
            volist.clear();
            volist.addAll(voiceList.getList());
            initTitlebar(getString(R.string.voicelist), true, true, R.drawable.fanhui, -1, null, getString(R.string.Edit1));
            btn_add.setVisibility(View.GONE);
            isedit = false;
            myadpter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread, so the adapter can be updated directly.
     */
    public void onEventMainThread(EventEntity event) {
        if (event.getEventId() == 111) {
            VoiceEntity voice = (VoiceEntity) event.getObj();
            DeviceEntity device = voice.getDeviceEntity();
            // The host uid stays null when the device has no host entity, and is passed on as
            // null.
            String host = null;
            if (device.getHostEntity() != null) {
                host = device.getHostEntity().getHostItem().getUid();
            }
            voiceList.addCommand(voice.getVoiceItem().getName(), voice.getVoiceItem().getDevice_id(),
                    voice.getVoiceItem().getKey(), voice.getDeviceEntity().getDeviceItem().getPanel_id(), device.getDeviceItem().getNo(), host);
            // volist is rebuilt from voiceList rather than appended to, so the display matches
            // what addCommand stored.
            volist.clear();
            volist.addAll(voiceList.getList());
            myadpter.notifyDataSetChanged();
        } else if (event.getEventId() == 119) {
            myadpter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                showPopDev();
                break;
        }
    }

    Button btn_add;

    @Override
    protected void rightClick() {
        // Toggles edit mode. Finishing saves through save() and restores the Edit1 title; starting
        // shows the add button and switches the title to complete.
        if (isedit) {
            btn_add.setVisibility(View.GONE);
            save();
            isedit = false;
            initTitlebar(getString(R.string.voicelist), true, true, R.drawable.fanhui, -1, null, getString(R.string.Edit1));
        } else {
            btn_add.setVisibility(View.VISIBLE);
            isedit = true;
            initTitlebar(getString(R.string.voicelist), true, true, R.drawable.fanhui, -1, null, getString(R.string.complete));
        }
    }

    /**
     * Lists the devices in notList for the add popup; each row shows the panel's "open" icon and
     * the device name.
     */
    public class UnaddedDeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null checks guard the count and item lookups, and an empty notList gives an
            // empty popup list.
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
            final DeviceEntity device = notList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_panel_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv_icon.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(device.getDeviceItem().getPanel_id()).open));
            holder.tv_name.setText(device.getDeviceItem().getName());
            return convertView;
        }

        class ViewHolder {

            public ViewHolder(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }

            CircleImageView iv_icon;
            TextView tv_name;
        }

    }

    /**
     * Created on the first call to showPopDev and reused after that.
     */
    PopupWindow popupWindowDev;

    List<DeviceEntity> notList = new ArrayList<>();

    /**
     * The size is taken from ll_main and rl_titlebar on first use: full width, and height minus
     * the title bar minus 50 pixels. For example, a 1800-pixel layout with a 150-pixel title gives
     * 1600. Later calls reuse that size.
     */
    void showPopDev() {
        if (popupWindowDev == null) {
            View view = this.getLayoutInflater().inflate(R.layout.pop_device_list, null);
            popupWindowDev = new PopupWindow(view, ll_main.getWidth(), ll_main.getHeight() - rl_titlebar.getHeight() - 50, true);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            ListView list = (ListView) view.findViewById(R.id.lv_device);
            title.setText(getString(R.string.not_yet));
            list.setAdapter(new UnaddedDeviceAdapter());
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // The chosen device is posted as event 106 and the popup closes; notList
                    // itself is not changed here.
                    DeviceEntity dev = notList.get(position);
                    EventEntity event = new EventEntity();
                    event.setEventId(106);
                    event.setObj(dev);
                    EventBus.getDefault().post(event);
                    popupWindowDev.dismiss();
                }
            });
            // A touch on the popup's root view dismisses it. Returning false lets the touch carry
            // on to the child views.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    popupWindowDev.dismiss();
                    return false;
                }
            });
        }
        // Shown at the bottom of the window, anchored to the title bar.
        popupWindowDev.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Swipe-list adapter over volist. getViewAndReusable reports whether convertView was recycled
     * through ContentViewWrapper.
     */
    public class MyAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return volist == null ? 0 : volist.size();
        }

        @Override
        public Object getItem(int position) {
            return volist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(final int position, View convertView, ViewGroup parent) {
            final VoiceEntity item = volist.get(position);
            // 3、判断convertView是否为空，如果为空，就重新实例化并重写绑定控件，如果不为空，就直接跟新UI中的值
            boolean reused = false;
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.voiceitem, null);
                convertView.setTag(new ViewHolder(convertView));
            } else {
                reused = true;
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 6、将holder的值取出
            // 7、向UI上相应的控件绑定数据
            holder.tv_name.setText(item.getVoiceItem().getName());
            item.showIcon(holder.iv_icon);
            // The listener is set on every bind, so a recycled row always toggles the entry now at
            // this position.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isedit) {
                        // Panels up to 1000 cycle "2" to "3" to "1", and any other value goes to
                        // "2". Larger panel ids switch between "2" and "1": null or anything other
                        // than 2 becomes "2", and 2 becomes "1". For example, a value of "3" on
                        // panel 5000 becomes "2". Only edit mode allows this, and posting 119
                        // refreshes the list.
                        if (item.getVoiceItem().getPanel_id() <= 1000) {
                            if (item.getVoiceItem().getOther().equals("2")) {
                                item.getVoiceItem().setOther("3");
                            } else if (item.getVoiceItem().getOther().equals("3")) {
                                item.getVoiceItem().setOther("1");
                            } else {
                                item.getVoiceItem().setOther("2");
                            }
                        } else {
                            if (item.getVoiceItem().getOther() == null) {
                                item.getVoiceItem().setOther("2");
                            } else {
                                if (Integer.parseInt(item.getVoiceItem().getOther()) == 2) {
                                    item.getVoiceItem().setOther("1");
                                } else {
                                    item.getVoiceItem().setOther("2");
                                }
                            }
                        }
                        EventEntity event = new EventEntity();
                        event.setEventId(119);
                        EventBus.getDefault().post(event);
                    }
                }
            });
            return new ContentViewWrapper(convertView, reused);
        }

        // 1、创建一个ViewHolder类,包含我们所有需要设置的属性
        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;

            // 2、初始化ViewHolder类中的属性,并存放在已经定义好了的布局中
            public ViewHolder(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_moshi);
                view.setTag(this);
            }
        }

    }
}
