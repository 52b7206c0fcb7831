/*
 * Hosts a device's control screen and the shared machinery its subclasses rely on. onCreate
 * resolves the DeviceEntity (a new one from getDeviceEntity when the intent type is TYPE_NEW,
 * otherwise a lookup by id) and registers for EventBus; layout is left to the subclass, which must
 * call initTitleBar before any popup opens, because popups anchor on topLayou and take their size
 * from popWidth and popHeight. Panel key presses reach panelOnClick or customPanelOnClick and are
 * routed by the mode field type: learn the key, send it, or pick it for a scene, sensor or voice
 * rule, which posts an EventEntity and finishes. Learning runs as a session: a study-kind popup, a
 * study dialog, a host command and a 20-second timeout on handler, with the result returning as
 * event 60 and stored by setInfraredCommand. The flags studyResultReceived, isout, isenter and
 * studyResultCount are shared by the start methods, the timeout runnables and the result handler.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.DeviceInfoEditActivity;
import com.garteno.GreenSmartDamao.activity.WifiProductTimerListActivity;
import com.garteno.GreenSmartDamao.db.dataUtils.DeviceCommandDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.model.CustomPanelMenuEventEntity;
import com.garteno.GreenSmartDamao.model.DeviceCommandEntity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.model.VoiceEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.SystemBarTintManager;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.ir.GreenSmart.activity.IrCmdData;
import com.ir.GreenSmart.activity.IrCodeData;
import com.ir.GreenSmart.activity.IrPanelListActivity;

import java.util.Calendar;
import java.util.List;

/**
 * Subclasses must supply getDeviceEntity, leftClick and rightClick. OKClick, customPanelEdit,
 * handleEvent and sendOneWaySwitch are hooks with empty bodies here, so a subclass overrides them
 * only when it needs the behaviour.
 */
public abstract class DeviceBaseActivity extends AppCompatActivity {
    protected Context mContext;
    /**
     * Set in onCreate and replaced by event 14. findDevice can set it to null when the lookup by
     * id finds nothing, and most methods below dereference it without a check, so they assume a
     * resolved device.
     */
    public DeviceEntity deviceEntity;
    /**
     * onCreate and findDevice replace this list with a fresh instance before using it, so the
     * initial instance is only a default.
     */
    DeviceList deviceList = new DeviceList(2);
    TextView tvTitle;
    RelativeLayout topLayou;
    PopupWindow popupWindow;
    PopupWindow popupWindowSelType;
    /**
     * Filled by initPopWidthHeight and used as the size of every popup this class creates. They
     * stay 0 until initTitleBar has run.
     */
    protected int popWidth;
    protected int popHeight;
    private static final int TYPE_ADD_TIMER = 2;
    /**
     * Mode values for the type field, read from the intent extra "type". panelOnClick and
     * customPanelOnClick switch on them; TYPE_STUDY and TYPE_CTRL are the two modes the menu can
     * toggle between.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_CTRL = 2;
    public static final int TYPE_STUDY = 1;
    public static final int TYPE_GET_CMD = 3;
    public static final int TYPE_GET_SENSOR_CMD = 4;
    public static final int TYPE_GET_SCENE_CMD = 5;
    public static final int TYPE_WIFI_CMD = 6;
    public static final int TYPE_VOICE_CMD = 7;
    /**
     * Values for customPanelType. The default 0 means rightMenu shows the ordinary menu; any other
     * value shows the custom-panel menu, and TYPE_CUSTOM_PANEL_ICON picks its gallery/photo
     * layout.
     */
    public static final int TYPE_CUSTOM_PANEL_DEFAULT = 1001;
    public static final int TYPE_CUSTOM_PANEL_ICON = 1002;

    /**
     * Current mode of the screen. Besides the intent, it changes when the menu toggles
     * study/control, when a study result is stored (event 60 or 200 sets TYPE_CTRL), and when
     * WifioneWayClick or wifione run.
     */
    int type = TYPE_NEW;
    int customPanelType = 0;
    boolean isFlag;
    /**
     * Read by every 20-second timeout runnable: if still false when it fires, the session is
     * treated as timed out. The study picker clears it before each start, and event 60 sets it.
     */
    public boolean studyResultReceived = false;
    /**
     * Flipped by the fourth custom-panel menu item just before it posts event 1007, and also
     * settable from outside through setAplhaFlag.
     */
    public boolean aplhaFlag = false;
    public boolean editFlag = false;
    /**
     * The one study dialog. showStudyDialog replaces it only when it is absent or no longer
     * showing; closeStudyDialog dismisses it.
     */
    private AlertDialog myStudyDialog;
    DialogActivity myDialog;
    /**
     * Re-read from the intent extra "ttt" (default 0) on every onResume, and forced back to 0 by
     * WifioneWayClick and wifione.
     */
    public int ttt;
    /**
     * Shared by the title bar background and the status bar tint, so both show the same colour.
     */
    private int color = Color.parseColor("#383635");

    private ImageView ivMenu;
    private TextView tv_ok;
    public ImageView buttonadd;
    /**
     * True when findDevice could not resolve a device: either no id was available or the lookup
     * returned null.
     */
    boolean isempty = false;

    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Counts result codes 0 and 1 from event 60; it drives the rule in onEventMainThread that
     * skips every second counted result.
     */
    int studyResultCount = 0;
    /**
     * Created while the activity is constructed, so it posts to the main thread; all study
     * timeouts run through it.
     */
    Handler handler = new Handler();

    public void setCustomPanelType(int t) {
        customPanelType = t;
    }

    /**
     * Holds only the most recently armed timeout. Each start method overwrites it, so
     * removeCallbacks in onBackPressed, the cancel button and event 60 cancels only the latest
     * runnable.
     */
    Runnable updateThread;
    /**
     * Once true, event 60 ignores incoming study results. Set by a timeout, by the dialog's cancel
     * button and by back; the four start methods clear it, while the confirm path in
     * showCenterDialog leaves it as is.
     */
    boolean isout = false;//学习超时

    /**
     * True from onCreate until rightMenu clears it. While true, onResume skips the device state
     * query, so that query runs only after the menu has been opened once.
     */
    boolean isfirst;
    /**
     * Target of the next study result. setInfraredCommand stores into curStudyKey for panel ids
     * below 1000 and into curStudyButton for panel id 1000, so the matching startStudy or
     * startStudyCustom must have run first.
     */
    CustomPanelButtonBean curStudyButton;
    int curStudyKey;

    /**
     * Resolves the device before registering for events, so a handler that reads deviceEntity
     * never sees the pre-resolution state from this path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initSystemBar();
        isfirst = true;
        // A missing extra gives 0, which is TYPE_NEW, so an intent without "type" creates a new
        // device.
        type = getIntent().getIntExtra("type", 0);
        if (type == TYPE_NEW) {
            deviceList = new DeviceList(2);
            // hostId defaults to 1 when absent; "Noo" is copied into the new device item as its
            // number.
            int hostId = getIntent().getIntExtra("hostId", 1);
            String no = getIntent().getStringExtra("Noo");
            // The subclass builds the fresh entity; it must return one whose device item is
            // non-null because the next lines write to it.
            deviceEntity = getDeviceEntity();
            deviceEntity.getDeviceItem().setNo(no);
            deviceEntity.getDeviceItem().setHost_id(hostId);
            // The new entity is added to a freshly built list; the return value of the following
            // getCommandList call is not used.
            deviceList.addNew(deviceEntity);
            deviceEntity.getCommandList();
            // Broadcasts event 100 with the new entity, then tells the user through a 3-second
            // toast that the screen is in study mode.
            postEvent();
            new ZZToast(mContext).show(getString(R.string.Study_page), 3000);
        } else {
            findDevice();
        }
        // Unregistered in onDestroy, so events are received for the whole activity lifetime.
        EventBus.getDefault().register(this);
    }

    /**
     * Re-resolves deviceEntity from storage. When an entity is already set (as after event 14) its
     * id is used; otherwise the intent extra "deviceId" is read, with -1 meaning absent.
     */
    void findDevice() {
        int id = -1;
        if (deviceEntity == null) {
            id = getIntent().getIntExtra("deviceId", -1);
        } else {
            id = deviceEntity.getDeviceItem().getId();
        }
        if (id == -1) {
            new ZZToast(mContext).show(getString(R.string.Device_empty), 4000);
            isempty = true;
        } else {
            // The entity is looked up in a fresh list, so deviceEntity is replaced by the stored
            // copy, or by null when the id is not found.
            deviceList = new DeviceList(2);
            deviceEntity = deviceList.findEntityById(id);
            if (deviceEntity == null) {
                new ZZToast(mContext).show(getString(R.string.Device_empty), 4000);
                isempty = true;
            } else {
                isempty = false;
                // A host id of -1 marks a device with no host; the host-deleted warning is checked
                // only for devices that have one.
                if (deviceEntity.getDeviceItem().getHost_id() != -1) {

                    // Panel ids 3001 through 3011 are exempt from this check. For any other panel
                    // whose host record no longer exists, a 2-second host_delete toast is shown,
                    // but the device still loads.
                    if (deviceEntity.getDeviceItem().getPanel_id() != 3002
                            && deviceEntity.getDeviceItem().getPanel_id() != 3006
                            && deviceEntity.getDeviceItem().getPanel_id() != 3001
                            && deviceEntity.getDeviceItem().getPanel_id() != 3004
                            && deviceEntity.getDeviceItem().getPanel_id() != 3003
                            && deviceEntity.getDeviceItem().getPanel_id() != 3005
                            && deviceEntity.getDeviceItem().getPanel_id() != 3007
                            && deviceEntity.getDeviceItem().getPanel_id() != 3008
                            && deviceEntity.getDeviceItem().getPanel_id() != 3009
                            && deviceEntity.getDeviceItem().getPanel_id() != 3010
                            && deviceEntity.getDeviceItem().getPanel_id() != 3011
                            && HostEntity.getHostEntityById(this.deviceEntity.getDeviceItem().getHost_id()) == null) {
                        new ZZToast(mContext).show(getString(R.string.host_delete), 2000);
                    }
                }

                // The result is discarded; the call is made on every successful lookup.
                deviceEntity.getCommandList();
            }
        }
    }

    /**
     * Skipped on the first resume after onCreate (see isfirst). After that it asks for the
     * device's current state, always setting the shared mUID before the host call that follows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isfirst) {
            // Devices with no host are addressed by their own number: mUID becomes the device
            // number before wifiProductState is requested.
            if (deviceEntity.getDeviceItem().getHost_id() == -1) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProductState();
            } else {
                // Panel ids 1001 and 1004 take the same path. The host's UID becomes mUID, and a
                // state query is sent only when its last four characters are "0000", for example a
                // UID ending in "…0000" but not one ending in "…0001".
                if (deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                    HostEntity hostEntity = HostEntity
                            .getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                    if (hostEntity != null) {
                        if (hostEntity.getHostItem() != null) {
                            APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                            if (APP.app.dorterioHost.mUID.substring(APP.app.dorterioHost.mUID.length() - 4)
                                    .equals("0000")) {
                                APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
                            }
                        }
                    } else {
                        new ZZToast(mContext).show(getString(R.string.host_delete), 2000);
                    }

                } else if (deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                    HostEntity hostEntity = HostEntity
                            .getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                    if (hostEntity != null) {
                        if (hostEntity.getHostItem() != null) {
                            APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                            if (APP.app.dorterioHost.mUID.substring(APP.app.dorterioHost.mUID.length() - 4)
                                    .equals("0000")) {
                                APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
                            }
                        }
                    } else {
                        new ZZToast(mContext).show(getString(R.string.host_delete), 2000);
                    }
                }
            }
        }
        // Because onNewIntent calls setIntent, a re-delivered intent's "ttt" value is the one read
        // here.
        ttt = getIntent().getIntExtra("ttt", 0);

        Log.e("onResume", "onResume: " + ttt);
    }

    /**
     * After the default back handling, any armed timeout is cancelled and isout is set, so a study
     * result that arrives late is ignored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(updateThread);
        isout = true;
    }

    public TextView getTv_ok() {
        return tv_ok;
    }

    /**
     * Unregisters before the activity is torn down so no further events are delivered to it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replacing the stored intent lets later getIntent reads, such as the "ttt" extra in onResume,
     * see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Called when the back icon in the title bar is tapped.
     */
    protected abstract void leftClick();

    /**
     * Wires the shared title bar. The layout must contain ation_bar, tv_title, iv_back, iv_menu
     * and tv_ok, and deviceEntity must already be resolved because its name is read here.
     */
    public void initTitleBar() {
        topLayou = (RelativeLayout) findViewById(R.id.ation_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        topLayou.setBackgroundColor(color);
        Log.e("initTitleBar", "initTitleBar: " + deviceEntity.getDeviceItem().getName());
        // An empty or null name leaves the title text from the layout unchanged.
        if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getName()))
            tvTitle.setText(deviceEntity.getDeviceItem().getName());
        // buttonadd is looked up only for CustomPanelActivity and stays null for every other
        // subclass.
        if (this instanceof CustomPanelActivity) {
            buttonadd = (ImageView) findViewById(R.id.ivadd);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        // The OK text restores the menu icon first, then calls the OKClick hook, ending the edit
        // mode entered through the custom-panel menu.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOK(false);
                OKClick();
            }
        });
        // Must run after topLayou is assigned, because the popup height subtracts the title bar's
        // layout height.
        initPopWidthHeight();
    }

    /**
     * Popups cover the area below the title bar. Example: a display 1920 px high, a status bar of
     * 72 px and a title bar layout height of 144 px give popHeight 1920 − 72 − 144 = 1704, with
     * popWidth equal to the display width.
     */
    private void initPopWidthHeight() {
        int result = 0;
        // The status bar height comes from the platform dimension "status_bar_height"; if that
        // resource is not found, result stays 0 and nothing is subtracted for it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        popWidth = metric.widthPixels;
        popHeight = metric.heightPixels - result - topLayou.getLayoutParams().height;
    }

    /**
     * Opening the menu clears isfirst, which enables the state query in later onResume calls.
     * Sensor screens always get the main menu; other screens get the custom-panel menu when
     * customPanelType is non-zero.
     */
    protected void rightMenu() {
        isfirst = false;
        if ((this instanceof InfraredSensorActivity) || (this instanceof DoorSensorActivity)) {
            showPopMain();
        } else {
            if (customPanelType == 0) {
                showPopMain();
            } else {
                showPopCustomPanel();
            }
        }
    }

    /**
     * Both switch helpers send the same toggle command through the entity; neither takes a key or
     * target state.
     */
    public void sendLampSwitch() {
        deviceEntity.sendCommandSwitch();
    }

    public void sendWifiSwitch() {
        deviceEntity.sendCommandSwitch();
    }

    protected abstract void rightClick();

    /**
     * Marks the device as favourite, persists it, broadcasts event 100 so listeners can refresh,
     * and then shows a confirmation dialog that cannot be dismissed by touching outside it.
     */
    private void addMyFavority() {
        deviceEntity.getDeviceItem().setFavourite(1);
        deviceEntity.update();
        postEvent();

        myDialog = new DialogActivity(mContext,
                R.style.YesOrNoDialog, getString(R.string.Added_favourite));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Sets or clears only the translucent-status bit: OR adds it and AND with its complement
     * removes it, leaving every other window flag as it was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Builds a new focusable popup on every call with four rows: edit, favourite, timer and study
     * toggle. Row 4's text and visibility depend on type and the device's ids.
     */
    private void showPopMain() {
        View views = getLayoutInflater().inflate(R.layout.dialog_control_panel, null);
        popupWindow = new PopupWindow(views, popWidth, popHeight, true);

        LinearLayout ll1 = ((LinearLayout) views.findViewById(R.id.ll_add_1));
        LinearLayout ll2 = (LinearLayout) views.findViewById(R.id.ll_add_2);
        LinearLayout ll3 = (LinearLayout) views.findViewById(R.id.ll_add_3);
        LinearLayout ll4 = (LinearLayout) views.findViewById(R.id.ll_add_4);
        TextView tv1 = (TextView) views.findViewById(R.id.tv_add_1);
        TextView tv2 = (TextView) views.findViewById(R.id.tv_add_2);
        TextView tv3 = (TextView) views.findViewById(R.id.tv_add_3);
        TextView tv4 = (TextView) views.findViewById(R.id.tv_add_4);

        tv1.setText(getString(R.string.Edit));
        tv2.setText(getString(R.string.addFavorite));
        tv3.setText(getString(R.string.Timer));

        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInfo();
                popupWindow.dismiss();
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMyFavority();
                popupWindow.dismiss();
            }
        });
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Panel id 3006 has no timer and only shows a toast. Devices with no host (host id
                // -1) always open the timer list.
                if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
                    ZZToast.showOnMainThread(getString(R.string.no_w));
                } else {
                    if (deviceEntity.getDeviceItem().getHost_id() == -1) {
                        intent.setClass(mContext, WifiProductTimerListActivity.class);
                        intent.putExtra("device_id", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                    } else {
                        // For panel ids below 1000, and for 1001, 1003 and 1004, the timer list
                        // opens only when the host exists and its UID ends with "0001"; otherwise
                        // the biggg toast is shown. The host is looked up twice by the same id.
                        if (deviceEntity.getDeviceItem().getPanel_id() == 1003
                                || deviceEntity.getDeviceItem().getPanel_id() < 1000
                                || deviceEntity.getDeviceItem().getPanel_id() == 1001
                                || deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                            if (HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null
                                    && HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid().endsWith("0001")) {
                                intent.setClass(mContext, WifiProductTimerListActivity.class);
                                intent.putExtra("device_id", deviceEntity.getDeviceItem().getId());
                                startActivity(intent);
                            } else {
                                new ZZToast(mContext).show(getString(R.string.biggg));
                            }
                        } else {
                            // For other panels no timer opens: a host whose UID ends with "0001"
                            // gives the host_delete toast, anything else gives biggg.
                            if (HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null
                                    && HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid().endsWith("0001")) {
                                new ZZToast(mContext).show(getString(R.string.host_delete));
                            } else {
                                new ZZToast(mContext).show(getString(R.string.biggg));
                            }
                        }
                    }
                }
                popupWindow.dismiss();
            }

        });

        // Toggles between study and control: from TYPE_STUDY to TYPE_CTRL silently, from TYPE_CTRL
        // to TYPE_STUDY with a toast. Any other mode is left unchanged.
        ll4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (type) {
                    case TYPE_STUDY:
                        type = TYPE_CTRL;
                        break;

                    case TYPE_CTRL:
                        type = TYPE_STUDY;
                        new ZZToast(mContext).show(getString(R.string.Study_page));
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();

            }
        });

        // Row 4 is hidden when the device id is above 1000 and the mode is neither control nor
        // study. Whichever row ends up last gets the bottom-item background.
        if ((deviceEntity.getDeviceItem().getId() > 1000) && (type != TYPE_CTRL && type != TYPE_STUDY)) {
            ll4.setVisibility(View.GONE);
            ll3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        } else {
            ll4.setVisibility(View.VISIBLE);
            if (type == TYPE_CTRL) {
                tv4.setText(getString(R.string.Re_study));
            } else if (type == TYPE_STUDY) {
                tv4.setText(R.string.study_complete);
            }
            ll3.setBackgroundResource(R.drawable.selector_popup_layout_item_bg);
            ll4.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }

        // These checks run after the first decision and can hide a row 4 it made visible. Example:
        // type TYPE_CTRL with panel id 1002 shows "Re_study" above, then panel id > 1000 hides it.
        // Modes TYPE_GET_CMD, TYPE_GET_SENSOR_CMD and TYPE_NEW always hide it.
        if (deviceEntity.getDeviceItem().getPanel_id() > 1000) {
            ll4.setVisibility(View.GONE);
            ll3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }
        if (type == TYPE_GET_CMD) {
            ll4.setVisibility(View.GONE);
            ll3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }

        if (type == TYPE_GET_SENSOR_CMD) {
            ll4.setVisibility(View.GONE);
            ll3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }

        if (type == TYPE_NEW) {
            ll4.setVisibility(View.GONE);
            ll3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }

        // Any touch on the popup's content view dismisses it; returning false leaves the event
        // unconsumed by this listener.
        views.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });

        // Anchored on the title bar with bottom gravity and zero offsets; topLayou must be set,
        // which initTitleBar does.
        popupWindow.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses the same layout as showPopMain but attaches listeners to the text views, not the rows.
     * In icon mode rows 1 and 2 offer gallery and photo; otherwise only row 1 (edit remote) and
     * row 5 (edit mode) are visible.
     */
    private void showPopCustomPanel() {
        View views = getLayoutInflater().inflate(R.layout.dialog_control_panel, null);
        popupWindow = new PopupWindow(views, popWidth, popHeight, true);
        LinearLayout ll1 = ((LinearLayout) views.findViewById(R.id.ll_add_1));
        LinearLayout ll2 = (LinearLayout) views.findViewById(R.id.ll_add_2);
        LinearLayout ll3 = (LinearLayout) views.findViewById(R.id.ll_add_3);
        LinearLayout ll4 = (LinearLayout) views.findViewById(R.id.ll_add_4);
        LinearLayout ll5 = (LinearLayout) views.findViewById(R.id.ll_add_5);
        TextView tv1 = (TextView) views.findViewById(R.id.tv_add_1);
        TextView tv2 = (TextView) views.findViewById(R.id.tv_add_2);
        TextView tv3 = (TextView) views.findViewById(R.id.tv_add_3);
        TextView tv4 = (TextView) views.findViewById(R.id.tv_add_4);
        TextView tv5 = (TextView) views.findViewById(R.id.tv_add_5);
        // Only TYPE_CUSTOM_PANEL_ICON gets the gallery/photo layout; any other non-zero
        // customPanelType gets the edit layout.
        if (customPanelType == TYPE_CUSTOM_PANEL_ICON) {
            tv1.setText(getString(R.string.Choose_Gallery));
            tv2.setText(getString(R.string.Choose_Photo));
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
        } else {
            tv1.setText(getString(R.string.Edit_Remote));
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            tv5.setText(getString(R.string.Editmode));
            ll5.setVisibility(View.VISIBLE);
        }
        // Each listener re-reads customPanelType when tapped, so the action matches the mode at
        // tap time, not when the popup was built.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customPanelType == TYPE_CUSTOM_PANEL_ICON) {
                    CustomPanelMenuEventEntity.sendAddGalleryEvent();
                } else {
                    editInfo();
                }
                popupWindow.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In icon mode this posts the photo event; otherwise it posts the add-icon event.
                if (customPanelType == TYPE_CUSTOM_PANEL_ICON) {
                    CustomPanelMenuEventEntity.sendAddPhotoEvent();
                } else {
                    CustomPanelMenuEventEntity.sendAddIconEvent();
                }
                popupWindow.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPanelMenuEventEntity entity = new CustomPanelMenuEventEntity(1006);
                EventBus.getDefault().post(entity);
                popupWindow.dismiss();
            }
        });
        // The flag is flipped before event 1007 is posted, so anything reacting to the event reads
        // the new value.
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aplhaFlag) {
                    aplhaFlag = false;
                } else {
                    aplhaFlag = true;
                }
                CustomPanelMenuEventEntity entity = new CustomPanelMenuEventEntity(1007);
                EventBus.getDefault().post(entity);
                popupWindow.dismiss();
            }
        });

        // Dismisses the menu, swaps the menu icon for the OK text and calls the customPanelEdit
        // hook; tapping OK later swaps back and calls OKClick.
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                changeOK(true);
                customPanelEdit();
            }
        });

        views.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        popupWindow.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hook for subclasses; empty here, so "edit mode" only swaps the title bar icon unless
     * overridden.
     */
    public void customPanelEdit() {

    }

    /**
     * Handles a tap on a custom-panel button. Nothing happens unless the bean is non-null and the
     * device's panel id is exactly 1000; the device vibrates on every tap.
     */
    public void customPanelOnClick(CustomPanelButtonBean bean) {
        APP.app.vibrator();
        // In each mode a command string shorter than 10 characters counts as not yet learned,
        // which starts a study session for this button instead of using it.
        if (bean != null && deviceEntity.getDeviceItem().getPanel_id() == 1000) {
            switch (type) {
                case TYPE_NEW:
                case TYPE_STUDY:
                case TYPE_CTRL:
                    // In control or study mode, a learned button is sent only if a button with the
                    // same id is among the device's saved custom-panel icons; the loop scans the
                    // whole list without stopping early.
                    if (bean.getCmd().length() < 10) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudyCustom(bean);
                    } else {
                        boolean found = false;
                        // The found flag only records whether the saved panel still contains a
                        // button with this id; when none does, the tap is silently ignored.
                        for (CustomPanelButtonBean icon : deviceEntity.getCustomPanelBean().getIcons()) {
                            if (icon.getId() == bean.getId()) {
                                found = true;
                            }
                        }
                        if (found) {
                            deviceEntity.sendCommandInfraredByCustomButton(bean);
                        }
                    }
                    break;
                // Scene selection: the chosen button becomes a scene command with the device id,
                // the button id truncated to int as key and the button name, posted as event 115,
                // after which the screen closes.
                case TYPE_GET_CMD:
                    if (bean.getCmd().length() < 10) {
                        new ZZToast(mContext).show(LangRes.getString("\u6b64\u6309\u952e\u672a\u5b66\u4e60\uff0c\u5f00\u59cb\u5b66\u4e60"));
                        startStudyCustom(bean);
                    } else {
                        SceneCommandEntity entity = new SceneCommandEntity();
                        entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                        entity.getItem().setKey((int) bean.getId());
                        entity.getItem().setName(bean.getName());
                        EventEntity event = new EventEntity(115);
                        event.setObj(entity);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                    break;
                case TYPE_GET_SENSOR_CMD:
                    // In demo mode the learned check is skipped, so even an unlearned button is
                    // returned as event 118. That entity carries no name, unlike the scene path.
                    if (!APP.app.getDemo() && bean.getCmd().length() < 10) {
                        new ZZToast(mContext).show(LangRes.getString("\u6b64\u6309\u952e\u672a\u5b66\u4e60\uff0c\u5f00\u59cb\u5b66\u4e60"));
                        startStudyCustom(bean);
                    } else {
                        SceneCommandEntity entity = new SceneCommandEntity();
                        entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                        entity.getItem().setKey((int) bean.getId());
                        EventEntity event = new EventEntity(118);
                        event.setObj(entity);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                    break;
                case TYPE_VOICE_CMD:
                    if (bean.getCmd().length() < 10) {
                        new ZZToast(mContext).show(LangRes.getString("\u6b64\u6309\u952e\u672a\u5b66\u4e60\uff0c\u5f00\u59cb\u5b66\u4e60"));
                        startStudyCustom(bean);
                    } else {
                        // Voice selection sends event 111 with the device id, button key and name,
                        // plus the host's UID, or null when the host record no longer exists.
                        VoiceEntity entity = new VoiceEntity();
                        entity.getVoiceItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                        entity.getVoiceItem().setKey((int) bean.getId());
                        entity.getVoiceItem().setName(bean.getName());
                        HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                        if (hostEntity != null) {
                            entity.getVoiceItem().setUid(hostEntity.getHostItem().getUid());
                        } else {
                            entity.getVoiceItem().setUid(null);
                        }
                        EventEntity event = new EventEntity(111);
                        event.setObj(entity);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the device edit screen for the current device id; the result is not awaited here.
     */
    private void editInfo() {
        Intent intent = new Intent();
        intent.setClass(this, DeviceInfoEditActivity.class);
        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
        startActivity(intent);
    }

    /**
     * The study-kind popup is built once and cached, so the IR-code row's visibility is fixed by
     * the subclass type on the first call. Later calls only show it again.
     */
    void showPopStudyType() {
        // Options 1, 2, 3 and 5 each start a different study command with the same preparation.
        // The IR-code option (tv4) neither clears studyResultReceived nor sets isStudy, because it
        // opens a code list instead of learning from the host.
        if (popupWindowSelType == null) {
            View views = getLayoutInflater().inflate(R.layout.pop_study, null);
            popupWindowSelType = new PopupWindow(views, popWidth, popHeight, true);
            TextView tv1 = (TextView) views.findViewById(R.id.tv_dialog_study_1);
            tv1.setText(getString(R.string.InfraRed));
            tv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each study option clears `studyResultReceived` and sets host study mode before sending, so
                    // the timeout treats the session as not yet successful.
                    studyResultReceived = false;
                    // The study flag lives on the shared host object and is cleared again by the
                    // study dialog's dismiss listener.
                    APP.app.dorterioHost.isStudy = true;
                    startStudyInfraredCmd();
                    popupWindowSelType.dismiss();
                }
            });
            TextView tv2 = (TextView) views.findViewById(R.id.tv_dialog_study_2);
            tv2.setText(getString(R.string.ThreeRF));
            tv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    studyResultReceived = false;
                    APP.app.dorterioHost.isStudy = true;
                    startStudy315Cmd();
                    popupWindowSelType.dismiss();
                }
            });
            TextView tv3 = (TextView) views.findViewById(R.id.tv_dialog_study_3);
            tv3.setText(getString(R.string.FORRF));
            tv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    studyResultReceived = false;
                    APP.app.dorterioHost.isStudy = true;
                    startStudy433Cmd();
                    popupWindowSelType.dismiss();
                }
            });
            TextView tv4 = (TextView) views.findViewById(R.id.tv_dialog_study_4);
            tv4.setText(getString(R.string.Infrared_code));

            // Custom panels store learned codes per button, so the IR-code library option is
            // hidden for them.
            if (this instanceof CustomPanelActivity) {
                tv4.setVisibility(View.GONE);
            } else {
                tv4.setVisibility(View.VISIBLE);
            }

            // The library screen reports back through event 200, which replaces the whole command
            // list in onEventMainThread.
            tv4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    startStudyIRcode();
                    popupWindowSelType.dismiss();
                }
            });

            TextView tv5 = (TextView) views.findViewById(R.id.saopin);
            tv5.setText(getString(R.string.study_In));
            tv5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    studyResultReceived = false;
                    APP.app.dorterioHost.isStudy = true;
                    startStudySp();
                    popupWindowSelType.dismiss();
                }
            });

            views.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindowSelType.dismiss();
                    return false;
                }
            });
        }
        popupWindowSelType.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the IR code library only when the device has a host; otherwise the tap does nothing.
     */
    public void startStudyIRcode() {

        if (deviceEntity.getHostEntity() != null) {
            Intent intent = new Intent();
            intent.setClass(this, IrPanelListActivity.class);
            Log.d("HostId:", "host_id = " + deviceEntity.getHostEntity().getHostItem().getUid());
            intent.putExtra("host_id", deviceEntity.getHostEntity().getHostItem().getUid());
            // Both extras are strings: the host UID under "host_id" and the panel id converted to
            // text, for example panel id 5 becomes "5".
            intent.putExtra("panel_id", deviceEntity.getDeviceItem().getPanel_id() + "");
            Log.d("msg", "123212323232323232");
            startActivity(intent);
        }
    }

    /**
     * Records the key that the next study result is saved under, then asks which kind of study to
     * run.
     */
    void startStudy(int curStudyKey) {
        this.curStudyKey = curStudyKey;
        showPopStudyType();
    }

    /**
     * Records the custom button that the next result is written into (used when the panel id is
     * 1000), then asks which kind of study to run.
     */
    void startStudyCustom(CustomPanelButtonBean button) {
        curStudyButton = button;
        showPopStudyType();
    }

    /**
     * Hook called by the OK text in the title bar after the menu icon is restored; empty here.
     */
    public void OKClick() {
    }

    /**
     * Looks up the first stored command with this key. An unknown key starts a study session; a
     * device with state 3 gets the host-offline toast; otherwise this class's
     * sendCommandInfraredByKey posts the bytes as event 77.
     */
    public void WifiIFClick(int mClickId) {
        DeviceCommandEntity command = null;
        List<DeviceCommandEntity> commands = deviceEntity.getCommandList().getList();
        for (DeviceCommandEntity entity : commands) {
            if (mClickId == entity.getDeviceCommandItem().getKey()) {
                command = entity;
                break;
            }
        }

        if (command == null) {
            new ZZToast(mContext).show(getString(R.string.bt_study));
            startStudy(mClickId);
        } else {
            Log.d(DeviceBaseActivity.class.toString(), "yemianId = " + deviceEntity.getDeviceItem().getId());
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.host_offline1));
            } else {
                sendCommandInfraredByKey(mClickId, deviceEntity.getDeviceItem().getId());//wifi控制按钮
            }
        }

    }

    /**
     * Title bar shows either the menu icon or the OK text, never both; initTitleBar must have run
     * so both views exist.
     */
    public void changeOK(boolean showOk) {
        if (showOk) {
            ivMenu.setVisibility(View.GONE);
            tv_ok.setVisibility(View.VISIBLE);
        } else {
            ivMenu.setVisibility(View.VISIBLE);
            tv_ok.setVisibility(View.GONE);
        }
    }

    /**
     * Forces control mode and resets ttt before the lookup. When a command is stored for the key,
     * its bytes are posted as event 888; unlike WifiIFClick, an unknown key does nothing.
     */
    public void WifioneWayClick(int mClickId) {
        // 该指令是否存在
        ttt=0;
        type=TYPE_CTRL;
        DeviceCommandEntity command = null;
        List<DeviceCommandEntity> commands = deviceEntity.getCommandList().getList();
        for (DeviceCommandEntity entity : commands) {
            if (mClickId == entity.getDeviceCommandItem().getKey()) {
                command = entity;
                break;
            }
        }
        if (command != null) {
            byte[] cmd = command.getDeviceCommandItem().getCmdByte();
            EventEntity event = new EventEntity(888);
            event.setObj(cmd);
            EventBus.getDefault().post(event);

        }
    }

    /**
     * Receives every EventEntity delivered to this registered activity. The subclass hook
     * handleEvent sees each event first, then the cases below run on the same event.
     */
    public void onEventMainThread(final EventEntity eventEntity) {
        handleEvent(eventEntity);
        switch (eventEntity.getEventId()) {
            // Event 190 sets the flag that releases the outlet worker in _sendOutlet6Switch from
            // its wait.
            case 190:
                bOutlet6 = true;
                break;
            // Event 14 carries an updated entity. findDevice then reloads by that entity's id, so
            // deviceEntity ends up as the stored copy (or null when not found), while the title
            // shows the name from the event's entity.
            case 14:
                DeviceEntity devEntity = (DeviceEntity) eventEntity.getObj();
                if (devEntity != null && devEntity.getDeviceItem() != null) {
                    deviceEntity = devEntity;
                    findDevice();
                    tvTitle.setText(devEntity.getDeviceItem().getName());
                }
                break;

            case 60:
                // Event 60 carries the study result bytes in obj and an Integer result code in
                // obj2; both casts assume the sender used these types.
                final byte[] cmd = (byte[]) eventEntity.getObj();
                final int res = (Integer) eventEntity.getObj2();
                // A result code of 0 or 1 counts toward `studyResultCount`, which every study start resets to
                // 0. Other codes are handled but never counted.
                if (res == 1 || res == 0) {
                    studyResultCount++;
                }
                if (!isout)//没超时
                {
                    // Every second counted result is dropped and the counter resets. After a reset
                    // the sequence is: first result handled (`studyResultCount` 1), second ignored (`studyResultCount`
                    // 2, back to 0), third handled again.
                    if (studyResultCount == 2) {
                        studyResultCount = 0;
                    } else {
                        // The timeout is cancelled and `studyResultReceived` is set before branching, so the
                        // 20-second runnable sees success even when the result only opens the
                        // confirmation dialog.
                        handler.removeCallbacks(updateThread);
                        studyResultReceived = true;
                        // A second byte of -8 (0xF8 as unsigned) does not store anything. After
                        // 200 ms, if isenter is still true (set only by startStudySp), the study
                        // dialog closes and the confirmation dialog opens with these bytes.
                        if (cmd[1] == -8) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (isenter) {
                                        closeStudyDialog();
                                        showCenterDialog(cmd);
                                    }
                                }
                            }, 200);

                        } else {
                            // Any other result ends study mode and is stored by
                            // setInfraredCommand, which also closes the study dialog and shows the
                            // success toast.
                            type = TYPE_CTRL;
                            Log.e("sendCommand", "sendCommandstudy  : " + cmd.length);
                            setInfraredCommand(cmd);//设置红外学习指令
                        }
                    }
                }
                break;
            // Event 200 carries the list chosen in the IR code library; it replaces every stored
            // command for this device and switches to control mode.
            case 200:
                List<IrCmdData> cmds = (List<IrCmdData>) eventEntity.getObj();
                setIrInfraredCommand(cmds);
                type = TYPE_CTRL;
                break;
            default:
                break;
        }
    }

    /**
     * Second step of the scan study. Cancel only closes this dialog. OK, when the device has a
     * host with state other than 3, sends the received bytes back through sendSp1 under a new
     * 20-second timeout; with state 3 it shows a toast, and with no host nothing happens and the
     * dialog stays open.
     */
    public void showCenterDialog(final byte[] cmd) {
        // Clearing `isenter` and `studyResultReceived` here makes the next result or timeout belong to the second
        // study step started by OK.
        isenter = false;
        studyResultReceived = false;
        // The dialog is shown before its window content is replaced, so the custom layout's views
        // can be found; clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact with it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();// 得到对话框
        window.setContentView(R.layout.dialog_device_config_prompt);
        TextView tv_hine = (TextView) dialog.findViewById(R.id.tv_hine);
        tv_hine.setText(R.string.pinlv);
        TextView cancle = (TextView) dialog.findViewById(R.id.dialog_prompt_tv_cancel);
        cancle.setText(R.string.cancel);
        TextView OK = (TextView) dialog.findViewById(R.id.dialog_prompt_tv_ok);
        OK.setText(R.string.OK);

        // Cancel leaves isenter false and arms no timeout, so this session ends with the study
        // dialog already closed.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isout is not reset on this path, so a session that already timed out still
                // ignores the next result.
                if (deviceEntity.getHostEntity() != null) {
                    if (deviceEntity.getStat() == 3) {
                        new ZZToast(mContext).show(getString(R.string.Connecting_Control));
                    } else {
                        // The result counter is reset before the dialog and the command, so the
                        // first result of this step is handled, following the skip rule in event
                        // 60.
                        studyResultCount = 0;
                        showStudyDialog();
                        APP.app.dorterioHost.isStudy = true;
                        deviceEntity.sendSp1(cmd);

                        updateThread = new Runnable() {
                            public void run() {

                                if (!studyResultReceived) {
                                    closeStudyDialog();
                                    Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                                    isout = true;
                                }

                            }
                        };
                        // This dialog is dismissed only after the timeout is armed; with state 3
                        // or no host it stays open.
                        handler.postDelayed(updateThread, 1000 * 20);

                        dialog.dismiss();

                    }
                }

            }
        });
    }

    /**
     * Written by event 190 (or the six-port outlet's state report) on the main thread and cleared by
     * the outlet worker.
     */
    volatile boolean bOutlet6 = false;
    /**
     * Worker for the six-way outlet sequence; sendOutlet6Switch starts a new one only when none
     * exists or the last one has terminated.
     */
    Thread threadOutlet = null;

    /**
     * Sends the same on/off state to outlet ways 1 to 6 in turn on the worker thread. Way 1 is
     * sent at once; each later way waits for event 190, polling up to five times one second apart,
     * and is sent anyway when none arrives. With no events at all the loop takes about 25 seconds.
     */
    public void _sendOutlet6Switch(final boolean on) {
        // 下发设备控制命令
        for (int id = 1; id <= 6; id++) {
            // Setting the flag for way 1 makes the wait loop exit immediately, so the first
            // command never waits.
            if (id == 1) {
                bOutlet6 = true;
            }
            int i = 0;//1s
            // i++ < 5 allows at most five one-second sleeps; an interrupt is swallowed and the
            // loop keeps polling.
            while (!bOutlet6 && (i++ < 5)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            // The flag is cleared before every send, so the next id waits for a fresh event 190.
            bOutlet6 = false;
            deviceEntity.sendCommandOutlet6Switch(id, on);
        }
    }

    /**
     * Sends a single way without a target state and without the worker or the event 190 handshake.
     */
    public void sendOutlet6Switch(final int id) {
        deviceEntity.sendCommandOutlet6Switch(id);
    }

    /**
     * A call made while the previous sequence is still running is dropped, not queued. The thread
     * name is "Outlet6" followed by the device name.
     */
    public void sendOutlet6Switch(final boolean on) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _sendOutlet6Switch(on);
            }
        };
        if ((threadOutlet == null) || (threadOutlet.getState() == Thread.State.TERMINATED)) {
            threadOutlet = new Thread(runnable);
            threadOutlet.setName("Outlet6" + deviceEntity.getDeviceItem().getName());
            threadOutlet.start();
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    public void sendOneWaySwitch(int mClickId) {
    }

    /**
     * Sends the RF command stored under this key through the device's host. An unknown key or a
     * missing host sends nothing.
     */
    public void oneWayClick(int mClickId) {
        DeviceCommandEntity command = null;
        for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
            if (mClickId == entity.getDeviceCommandItem().getKey()) {
                command = entity;
                break;
            }
        }
        if (command != null && deviceEntity.getHostEntity() != null) {
            // The shared host's mUID is pointed at this device's host just before the call,
            // following the same order as every other host call in this class.
            APP.app.dorterioHost.mUID = deviceEntity.getHostEntity().getHostItem().getUid();
            APP.app.dorterioHost.oneWaySwitch(command.getDeviceCommandItem().getCmdByte());
        }
    }

    /**
     * Called at the start of onEventMainThread for every delivered event; subclasses override it
     * to react to their own event ids.
     */
    public void handleEvent(EventEntity eventEntity) {

    }

    /**
     * Stores a learned command according to panel id: below 1000 into the command list under
     * curStudyKey and saved at once; exactly 1000 into curStudyButton and the saved custom panel.
     * Larger panel ids store nothing but still get the close and success toast.
     */
    public void setInfraredCommand(byte[] cmd) {
        if (deviceEntity.getDeviceItem().getPanel_id() < 1000) {
            deviceEntity.getCommandList().addCommand(curStudyKey, cmd, deviceEntity.getDeviceItem().getId());
            deviceEntity.getCommandList().save();
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1000) {
            // curStudyButton must have been set by startStudyCustom; this path has no null check.
            curStudyButton.setCmdByte(cmd);
            deviceEntity.saveCustomPanelBean();
        }
        // Closing the dialog fires its dismiss listener, which clears the study flags and sends
        // studyOver to the host.
        closeStudyDialog();
        new ZZToast(mContext).show(getString(R.string.study_success), 4000);
    }

    /**
     * Replaces the device's commands: every stored row for the device id is deleted first, then
     * each entry is added under its own key and the list is saved. An empty list leaves the device
     * with no stored commands.
     */
    public void setIrInfraredCommand(List<IrCmdData> cmds) {
        // The delete must come before the adds; reversing the order would remove the new entries
        // too.
        DeviceCommandDataUtils.getInstance().deleteDeviceCommandListForDeviceID(deviceEntity.getDeviceItem().getId());

        for (IrCmdData data : cmds) {
            deviceEntity.getCommandList().addCommand(data.getKey(), data.getCmd(),deviceEntity.getDeviceItem().getId());
        }
        deviceEntity.getCommandList().save();
    }

    /**
     * Same storage rule as setInfraredCommand but with an explicit key for the list case, and
     * without closing the dialog or showing a toast.
     */
    public void setIrInfraredCommand(byte[] cmd, int key) {

        if (deviceEntity.getDeviceItem().getPanel_id() < 1000) {
            deviceEntity.getCommandList().addCommand(key, cmd, deviceEntity.getDeviceItem().getId());
            deviceEntity.getCommandList().save();
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1000) {
            curStudyButton.setCmdByte(cmd);
            deviceEntity.saveCustomPanelBean();
        }

    }

    /**
     * Set only by startStudySp and cleared by showCenterDialog, so the confirmation dialog opens
     * at most once per scan session, even if several -8 results arrive.
     */
    boolean isenter;

    /**
     * `studyResultCount` is reset even when the host is missing, before any check. The other start methods
     * reset it only when study actually starts.
     */
    public void startStudyInfraredCmd() {
        studyResultCount = 0;
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                // Clearing isout before the dialog and the command lets the result of this session
                // pass the timeout check in event 60.
                isout = false;
                showStudyDialog();
                deviceEntity.sendStudyInfraredCmd();//开始红外学习
                //20秒内未学习成功则结束学习

                updateThread = new Runnable() {
                    public void run() {

                        if (!studyResultReceived) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }

                    }
                };
                // If no result has set `studyResultReceived` within 20 s, the dialog closes, the timeout toast
                // shows and `isout` blocks later results.
                handler.postDelayed(updateThread, 1000 * 20);
            }

        }
    }

    /**
     * Starts the scan study, which has two steps: a result whose second byte is -8 leads to
     * showCenterDialog and a second command. It is the only start method that sets isenter.
     */
    public void startStudySp() {
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                // isenter is set before the command is sent, so a fast result still finds it true
                // when the 200 ms check runs.
                isenter = true;
                studyResultCount = 0;
                showStudyDialog();
                isout = false;
                deviceEntity.sendSp();
                //20秒内未学习成功则结束学习

                updateThread = new Runnable() {
                    public void run() {

                        if (!studyResultReceived) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }

                    }
                };
                handler.postDelayed(updateThread, 1000 * 20);
            }
        }
    }

    /**
     * Same sequence as startStudyInfraredCmd but with the 315 study command, and the counter is
     * reset only when study really starts.
     */
    public void startStudy315Cmd() {
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                studyResultCount = 0;
                showStudyDialog();
                isout = false;
                deviceEntity.sendStudy315Cmd();//开始315学习
                //20秒内未学习成功则结束学习

                updateThread = new Runnable() {
                    public void run() {

                        if (!studyResultReceived) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }

                    }
                };
                handler.postDelayed(updateThread, 1000 * 20);
            }

        }
    }

    /**
     * Same sequence again with the 433 study command; a device with state 3 gets the connecting
     * toast and no session.
     */
    public void startStudy433Cmd() {
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                studyResultCount = 0;
                showStudyDialog();
                isout = false;
                deviceEntity.sendStudy433Cmd();//开始433学习
                //20秒内未学习成功则结束学习

                updateThread = new Runnable() {
                    public void run() {

                        if (!studyResultReceived) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }

                    }
                };
                handler.postDelayed(updateThread, 1000 * 20);

            }

        }
    }

    /**
     * Called from the study dialog's dismiss listener, so every way a session ends sends the stop
     * command. It checks the host's connection state for 2, unlike the start methods, which check
     * the device state for 3.
     */
    public void studyOver() {
        if (deviceEntity.getHostEntity() != null) {
            // Any connection state other than 2 shows the connecting toast and sends nothing, so
            // the host is not told to stop.
            if (deviceEntity.getHostEntity().getConnStat() != 2) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                deviceEntity.sendStudyOver();
            }
        }
    }


    /**
     * Handles a panel key press according to type; every press vibrates first. Learning modes
     * always open the study picker; control sends or studies; scene, sensor and voice modes build
     * an entity, post it and close the screen.
     */
    public void panelOnClick(int mClickId) {
        System.out.println("type = " + mClickId);
        APP.app.vibrator();
        switch (type) {
            // TYPE_NEW and TYPE_STUDY ignore any stored command and always relearn the key.
            case TYPE_NEW://学习(创建新的）
            case TYPE_STUDY://学习
                // 开始学习
                startStudy(mClickId);
                break;
            case TYPE_CTRL://控制
                // Panels up to 1000 use stored commands: an unknown key starts study, state 3
                // shows the offline toast, otherwise the entity sends the key. Panel ids 1001 to
                // 2000 toggle the lamp whatever the key; 2001 to 3000 and above do nothing here.
                if (deviceEntity.getDeviceItem().getPanel_id() <= 1000)//自定义遥控器，id可自定义
                {
                    DeviceCommandEntity command = null;
                    List<DeviceCommandEntity> commands = deviceEntity.getCommandList().getList();
                    for (DeviceCommandEntity entity : commands) {
                        if (mClickId == entity.getDeviceCommandItem().getKey()) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(mClickId);
                    } else {
                        if (deviceEntity.getStat() == 3) {
                            new ZZToast(mContext).show(getString(R.string.host_offline1));
                        } else {
                            // This calls the entity's own sender, not the overload of the same
                            // name in this class, which posts event 77.
                            deviceEntity.sendCommandInfraredByKey(mClickId, deviceEntity.getDeviceItem().getId());
                        }
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() <= 2000) {//灯光
                    // The key is ignored for these panels: every press sends the same toggle.
                    sendLampSwitch();
                } else if (deviceEntity.getDeviceItem().getPanel_id() <= 3000)//wifi遥控器协议
                {
                }
                break;
            // Scene selection. In demo mode the press is ignored; otherwise the key is turned into
            // a SceneCommandEntity posted as event 115, after which the screen closes.
            case TYPE_GET_CMD:

                if (APP.app.getDemo()) {
                    return;
                }
                if (deviceEntity.getDeviceItem().getPanel_id() <= 1000) {//自定义遥控器
                    DeviceCommandEntity command = null;
                    // The lookup also requires the command's device id to match, so a command
                    // stored under another device with the same key is not picked.
                    List<DeviceCommandEntity> commands = deviceEntity.getCommandList().getList();
                    for (DeviceCommandEntity entity : commands) {
                        if (mClickId == entity.getDeviceCommandItem().getKey()
                                && entity.getDeviceCommandItem().getDevice_id() == deviceEntity.getDeviceItem().getId()) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(mClickId);
                    } else {
                        // The scene's device id comes from the stored command, which by the lookup
                        // equals the current device id, and its name is the device name.
                        SceneCommandEntity entity = new SceneCommandEntity();
                        entity.getItem().setDevice_id(command.getDeviceCommandItem().getDevice_id());
                        entity.getItem().setKey(mClickId);
                        entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                        EventEntity event = new EventEntity(115);
                        event.setObj(entity);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() > 1000)//不是自定义遥控器
                {
                    // For panels above 1000 no stored command is needed: the entity starts with
                    // the device id, the raw key and the device name, and the branches below
                    // refine device_key_id and the name per panel type.
                    SceneCommandEntity entity = new SceneCommandEntity();
                    entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getItem().setKey(mClickId);
                    entity.getItem().setName(deviceEntity.getDeviceItem().getName());

                    // Panels 1001 and 1004 map keys by the number of named keys stored for the
                    // device. With two names, 0x81 or 0x01 pick the first and 0x84 or 0x04 the
                    // second; for example key 129 (0x81) gives the device name plus the first key
                    // name.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 1001
                            || deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items != null && items.size() == 2) {
                            if (mClickId == Integer.parseInt("81", 16)
                                    || mClickId == Integer.parseInt("1", 16)) {
                                entity.getItem().setDevice_key_id(items.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            } else if (mClickId == Integer.parseInt("84", 16)
                                    || mClickId == Integer.parseInt("4", 16)) {
                                entity.getItem().setDevice_key_id(items.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            } else {
                                entity.getItem().setDevice_key_id(0);
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else if (items != null && items.size() == 3) {
                            // With three names, 0x82 or 0x02 select the middle one and 0x84 or
                            // 0x04 the third; any other key, or a name count other than 2 or 3,
                            // keeps the device name with device_key_id 0.
                            if (mClickId == Integer.parseInt("81", 16)
                                    || mClickId == Integer.parseInt("1", 16)) {
                                entity.getItem().setDevice_key_id(items.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            } else if (mClickId == Integer.parseInt("82", 16)
                                    || mClickId == Integer.parseInt("2", 16)) {
                                entity.getItem().setDevice_key_id(items.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            } else if (mClickId == Integer.parseInt("84", 16)
                                    || mClickId == Integer.parseInt("4", 16)) {
                                entity.getItem().setDevice_key_id(items.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            } else {
                                entity.getItem().setDevice_key_id(0);
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else {
                            entity.getItem().setDevice_key_id(0);
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
                        // Panel 1002 maps decimal key pairs to named keys by position: 11/12 to
                        // index 0, 21/22 to 1 and so on up to 61/62 to 5. For example key 31 uses
                        // items.get(2). The list must hold an entry for the highest pair used, and
                        // unmatched keys keep the base name.
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            // These checks are independent ifs, but each key matches at most one
                            // pair, so at most one assignment runs.
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getItem().setDevice_key_id(items.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getItem().setDevice_key_id(items.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }
                            if (mClickId == Integer.parseInt("32")
                                    || mClickId == Integer.parseInt("31")) {
                                entity.getItem().setDevice_key_id(items.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            }
                            if (mClickId == Integer.parseInt("42")
                                    || mClickId == Integer.parseInt("41")) {
                                entity.getItem().setDevice_key_id(items.get(3).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(3).getName());
                            }
                            if (mClickId == Integer.parseInt("52")
                                    || mClickId == Integer.parseInt("51")) {
                                entity.getItem().setDevice_key_id(items.get(4).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(4).getName());
                            }
                            if (mClickId == Integer.parseInt("62")
                                    || mClickId == Integer.parseInt("61")) {
                                entity.getItem().setDevice_key_id(items.get(5).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(5).getName());

                            }

                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                        // Panel 3002 uses the same pairs as 1002 and adds 71/72 and 81/82, which
                        // set device_key_id 6 and 7 and use the plain wifi_On or wifi_Off text
                        // without the device name. Here 81 is decimal, unlike the hex keys of
                        // panels 1001 and 1004.
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getItem().setDevice_key_id(items.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getItem().setDevice_key_id(items.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }
                            if (mClickId == Integer.parseInt("32")
                                    || mClickId == Integer.parseInt("31")) {
                                entity.getItem().setDevice_key_id(items.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            }
                            if (mClickId == Integer.parseInt("42")
                                    || mClickId == Integer.parseInt("41")) {
                                entity.getItem().setDevice_key_id(items.get(3).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(3).getName());
                            }
                            if (mClickId == Integer.parseInt("52")
                                    || mClickId == Integer.parseInt("51")) {
                                entity.getItem().setDevice_key_id(items.get(4).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(4).getName());
                            }
                            if (mClickId == Integer.parseInt("62")
                                    || mClickId == Integer.parseInt("61")) {
                                entity.getItem().setDevice_key_id(items.get(5).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(5).getName());

                            }
                            // Here device_key_id is a fixed number, not an id taken from the
                            // key-name list.
                            if (mClickId == Integer.parseInt("72")
                                    || mClickId == Integer.parseInt("71")) {
                                entity.getItem().setDevice_key_id(6);
                                entity.getItem().setName(getString(R.string.wifi_On));

                            }
                            if (mClickId == Integer.parseInt("82")
                                    || mClickId == Integer.parseInt("81")) {
                                entity.getItem().setDevice_key_id(7);
                                entity.getItem().setName(getString(R.string.wifi_Off));

                            }

                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                        // Panel 1003 maps keys to stored command rows chosen by the last two
                        // characters of the device number, and device_key_id receives that row's
                        // database id, not its index. An empty or missing list leaves the base
                        // name.
                        List<DeviceCommandEntity> commandList = DeviceCommandDataUtils.getInstance()
                                .getDeviceCommandListForDeviceID(deviceEntity.getDeviceItem().getId());
                        if (commandList == null || commandList.size() == 0) {

                        } else {
                            // Number ending "1C": key 2 uses row 0 and key 3 row 1. Other keys
                            // keep the base name.
                            if (deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("1C")) {
                                switch (mClickId) {
                                    case 2:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(0).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.On));
                                        break;
                                    case 3:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(1).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.Off));
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("2C")) {
                                // Number ending "2C": keys 0, 1, 4 and 5 use rows 2 to 5, while 6
                                // and 7 reuse rows 0 and 1 for all-on and all-off. The list must
                                // have at least six rows.
                                switch (mClickId) {
                                    case 0:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(2).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_open));
                                        break;
                                    case 1:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(3).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_close));
                                        break;
                                    case 4:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(4).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_open));
                                        break;
                                    case 5:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(5).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_close));
                                        break;
                                    case 6:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(0).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_On));
                                        break;
                                    case 7:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(1).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_Off));
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("3C")
                                    || deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("1D")) {
                                // Numbers ending "3C" or "1D": keys 0 to 5 use rows 2 to 7 for
                                // three ways, and keys 6 and 7 reuse rows 0 and 1. Key 5 needs at
                                // least eight rows.
                                switch (mClickId) {
                                    case 0:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(2).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_open));
                                        break;
                                    case 1:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(3).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_close));
                                        break;
                                    case 2:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(4).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_open));
                                        break;
                                    case 3:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(5).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_close));
                                        break;
                                    case 4:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(6).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_way_open));
                                        break;
                                    case 5:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(7).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_way_close));
                                        break;
                                    case 6:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(0).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_On));
                                        break;
                                    case 7:
                                        entity.getItem().
                                                setDevice_key_id(commandList.get(1).getDeviceCommandItem().getId());
                                        entity.getItem().
                                                setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_Off));
                                        break;
                                }
                            }
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003
                            || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        //灯光遥控器
                        entity.getItem().setDevice_key_id(0);
                        // Panels 3003 and 3008 have no key-name rows, so device_key_id is always
                        // 0; keys 0 to 12 append a fixed colour or mode text, and other keys keep
                        // the device name.
                        switch (mClickId) {
                            case 0:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.red));
                                break;
                            case 1:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.green));
                                break;
                            case 2:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.blue));
                                break;
                            case 3:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.purple));
                                break;
                            case 4:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.yellow));
                                break;
                            case 5:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.cyan));
                                break;
                            case 6:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.white));
                                break;
                            case 7:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jump));
                                break;
                            case 8:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jian));
                                break;
                            case 9:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jump));
                                break;
                            case 10:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jian));
                                break;
                            case 11:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.open));
                                break;
                            case 12:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.close));
                                break;
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            && deviceEntity.getDeviceItem().getNo()
                            .substring(deviceEntity.getDeviceItem().getNo().length() - 4,
                                    deviceEntity.getDeviceItem().getNo().length()).equals("000A")) {
                        // Panel 3007 with a number ending "000A" uses three name pairs (11/12,
                        // 21/22, 31/32), mapped like panel 1002.
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getItem().setDevice_key_id(items.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getItem().setDevice_key_id(items.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }
                            if (mClickId == Integer.parseInt("32")
                                    || mClickId == Integer.parseInt("31")) {
                                entity.getItem().setDevice_key_id(items.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            }

                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            && deviceEntity.getDeviceItem().getNo()
                            .substring(deviceEntity.getDeviceItem().getNo().length() - 4,
                                    deviceEntity.getDeviceItem().getNo().length()).equals("0009")) {
                        // Panel 3007 with a number ending "0009" uses only the first two pairs;
                        // other keys keep the base name. Any other 3007 number falls to the final
                        // branch.
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getItem().setDevice_key_id(items.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getItem().setDevice_key_id(items.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }

                        }
                    } else {
                        // Every remaining panel type is treated as a switch: key 0 is named Off
                        // and any other key On.
                        entity.getItem().setDevice_key_id(0);
                        if (mClickId == 0) {
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.Off));
                        } else {
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.On));
                        }

                    }
                    // All panels above 1000 end here: event 115 with the entity, then the screen
                    // closes.
                    EventEntity event = new EventEntity(115);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            // Sensor selection handles only panels up to 1000; larger panels do nothing. Demo mode
            // ignores the press.
            case TYPE_GET_SENSOR_CMD:
                if (APP.app.getDemo()) {
                    return;
                }
                if (deviceEntity.getDeviceItem().getPanel_id() <= 1000)//自定义遥控器
                {
                    DeviceCommandEntity command = null;
                    List<DeviceCommandEntity> commands = deviceEntity.getCommandList().getList();
                    for (DeviceCommandEntity entity : commands) {
                        if (mClickId == entity.getDeviceCommandItem().getKey()
                                && entity.getDeviceCommandItem().getDevice_id() == deviceEntity.getDeviceItem().getId()) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(mClickId);
                    } else {
                        // The debug print reads byte 23, so this path expects stored commands of
                        // at least 24 bytes.
                        System.out.println("111111111111sendBuffer[0].cmd---->>" + command.getDeviceCommandItem().getCmdByte()[0] +
                                "\nsendBuffer[1].type-->>" + command.getDeviceCommandItem().getCmdByte()[1] +
                                "\nsendBuffer[2].status-->>" + command.getDeviceCommandItem().getCmdByte()[2] +
                                "\nsendBuffer[23].way-->>" + command.getDeviceCommandItem().getCmdByte()[23] +
                                "\nlength = " + command.getDeviceCommandItem().getCmdByte().length);
                        // Unlike customPanelOnClick, which sends a SceneCommandEntity with event
                        // 118, this sends the stored DeviceCommandEntity itself.
                        EventEntity event = new EventEntity(118);
                        event.setObj(command);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }
                break;
            // Voice selection has no demo-mode check. Panels up to 1000 need a stored command for
            // the key; a missing one starts study.
            case TYPE_VOICE_CMD:
                if (deviceEntity.getDeviceItem().getPanel_id() <= 1000)//自定义遥控器
                {
                    DeviceCommandEntity command = null;
                    List<DeviceCommandEntity> commands = deviceEntity.getCommandList().getList();
                    for (DeviceCommandEntity entity : commands) {
                        if (mClickId == entity.getDeviceCommandItem().getKey()
                                && entity.getDeviceCommandItem().getDevice_id() == deviceEntity.getDeviceItem().getId()) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(mClickId);
                    } else {
                        VoiceEntity entity = new VoiceEntity();
                        entity.getVoiceItem().setDevice_id(command.getDeviceCommandItem().getDevice_id());
                        entity.getVoiceItem().setKey(mClickId);
                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                        HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                        if (hostEntity != null) {
                            entity.getVoiceItem().setUid(hostEntity.getHostItem().getUid());
                        } else {
                            entity.getVoiceItem().setUid(null);
                        }
                        EventEntity event = new EventEntity(111);
                        event.setObj(entity);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() > 1000)//不是自定义遥控器
                {
                    // Panels above 1000 build the voice entry from the raw key and the device name
                    // and refine only the name, following the same key mapping as the scene
                    // branch; no key-name id is stored.
                    VoiceEntity entity = new VoiceEntity();
                    entity.getVoiceItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getVoiceItem().setKey(mClickId);
                    entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());

                    // Same hex-key mapping as the scene branch for panels 1001 and 1004:
                    // 0x81/0x01, 0x82/0x02 and 0x84/0x04 pick names by list size 2 or 3.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 1001
                            || deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items != null && items.size() == 2) {
                            if (mClickId == Integer.parseInt("81", 16)
                                    || mClickId == Integer.parseInt("1", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            } else if (mClickId == Integer.parseInt("84", 16)
                                    || mClickId == Integer.parseInt("4", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            } else {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else if (items != null && items.size() == 3) {
                            if (mClickId == Integer.parseInt("81", 16)
                                    || mClickId == Integer.parseInt("1", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            } else if (mClickId == Integer.parseInt("82", 16)
                                    || mClickId == Integer.parseInt("2", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            } else if (mClickId == Integer.parseInt("84", 16)
                                    || mClickId == Integer.parseInt("4", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            } else {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else {
                            entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
                        // Same decimal pair mapping as panel 1002 in the scene branch, affecting
                        // only the name.
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }
                            if (mClickId == Integer.parseInt("32")
                                    || mClickId == Integer.parseInt("31")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            }
                            if (mClickId == Integer.parseInt("42")
                                    || mClickId == Integer.parseInt("41")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(3).getName());
                            }
                            if (mClickId == Integer.parseInt("52")
                                    || mClickId == Integer.parseInt("51")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(4).getName());
                            }
                            if (mClickId == Integer.parseInt("62")
                                    || mClickId == Integer.parseInt("61")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(5).getName());
                            }
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                        // Panel 3002 adds the 71/72 and 81/82 pairs, which again replace the name
                        // with plain wifi_On or wifi_Off.
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }
                            if (mClickId == Integer.parseInt("32")
                                    || mClickId == Integer.parseInt("31")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            }
                            if (mClickId == Integer.parseInt("42")
                                    || mClickId == Integer.parseInt("41")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(3).getName());
                            }
                            if (mClickId == Integer.parseInt("52")
                                    || mClickId == Integer.parseInt("51")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(4).getName());
                            }
                            if (mClickId == Integer.parseInt("62")
                                    || mClickId == Integer.parseInt("61")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(5).getName());
                            }
                            if (mClickId == Integer.parseInt("72")
                                    || mClickId == Integer.parseInt("71")) {
                                entity.getVoiceItem().setName(getString(R.string.wifi_On));
                            }
                            if (mClickId == Integer.parseInt("82")
                                    || mClickId == Integer.parseInt("81")) {
                                entity.getVoiceItem().setName(getString(R.string.wifi_Off));
                            }
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                        // For panel 1003, every listed key sets just the device name, which the
                        // entity already carries, so these switches change nothing visible; the
                        // command list is still loaded and checked for emptiness.
                        List<DeviceCommandEntity> commandList = DeviceCommandDataUtils.getInstance()
                                .getDeviceCommandListForDeviceID(deviceEntity.getDeviceItem().getId());
                        if (commandList == null || commandList.size() == 0) {

                        } else {
                            if (deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("1C")) {
                                switch (mClickId) {
                                    case 2:
                                    case 3:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("2C")) {
                                switch (mClickId) {
                                    case 0:
                                    case 1:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("3C")
                                    || deviceEntity.getDeviceItem().getNo().
                                    substring(deviceEntity.getDeviceItem().getNo().length() - 2).
                                    equals("1D")) {
                                switch (mClickId) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                }
                            }
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003
                            || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        //灯光遥控器
                        switch (mClickId) {
                            // Same colour and mode names for keys 0 to 12 as the scene branch.
                            case 0:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.red));
                                break;
                            case 1:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.green));
                                break;
                            case 2:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.blue));
                                break;
                            case 3:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.purple));
                                break;
                            case 4:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.yellow));
                                break;
                            case 5:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.cyan));
                                break;
                            case 6:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.white));
                                break;
                            case 7:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jump));
                                break;
                            case 8:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jian));
                                break;
                            case 9:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jump));
                                break;
                            case 10:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jian));
                                break;
                            case 11:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.open));
                                break;
                            case 12:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.close));
                                break;
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            && deviceEntity.getDeviceItem().getNo()
                            .substring(deviceEntity.getDeviceItem().getNo().length() - 4,
                                    deviceEntity.getDeviceItem().getNo().length()).equals("000A")) {
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }
                            if (mClickId == Integer.parseInt("32")
                                    || mClickId == Integer.parseInt("31")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(2).getName());
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            && deviceEntity.getDeviceItem().getNo()
                            .substring(deviceEntity.getDeviceItem().getNo().length() - 4,
                                    deviceEntity.getDeviceItem().getNo().length()).equals("0009")) {
                        List<DeviceKeyNameItem> items = (DeviceKeyNameList.
                                getDeviceKeyNameItemListByDeviceId(
                                        deviceEntity.getDeviceItem().getId()));
                        if (items == null || items.size() == 0) {

                        } else {
                            if (mClickId == Integer.parseInt("12")
                                    || mClickId == Integer.parseInt("11")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(0).getName());
                            }
                            if (mClickId == Integer.parseInt("22")
                                    || mClickId == Integer.parseInt("21")) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + items.get(1).getName());
                            }
                        }
                    } else {
                        // Any other panel above 1000 keeps the device name; event 111 is then
                        // posted and the screen closes.
                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                    }
                    EventEntity event = new EventEntity(111);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;


            default:
                break;
        }
    }

    /**
     * Variant for colour panels that also carries an RGB string. Only scene and voice modes react;
     * every other mode ignores the press, and unlike the single-argument overload the press
     * vibrates in every mode.
     */
    public void panelOnClick(int mClickId, String rgb) {
        APP.app.vibrator();
        switch (type) {
            case TYPE_GET_CMD:
                // Panels up to 1000 are ignored. For other panels outside 3003 and 3008 the entity
                // carries only the device id and key, with no name.
                if (deviceEntity.getDeviceItem().getPanel_id() > 1000) {
                    SceneCommandEntity entity = new SceneCommandEntity();
                    entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getItem().setKey(mClickId);
                    // Keys here follow a different layout from the single-argument overload: 0
                    // Off, 1 and 2 the three-colour modes, 3 and 4 the seven-colour modes; any
                    // other key keeps the device name. The RGB string is stored only for these two
                    // panels.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 3003
                            || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        entity.getItem().setDevice_key_id(0);
                        switch (mClickId) {
                            case 0:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.Off));
                                break;
                            case 1:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jian));
                                break;
                            case 2:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jump));
                                break;
                            case 3:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jian));
                                break;
                            case 4:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jump));
                                break;
                            default:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                                break;
                        }
                        entity.getItem().setRgb(rgb);
                    }
                    EventEntity event = new EventEntity(115);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            case TYPE_VOICE_CMD:
                // Voice selection from this overload works only for panels 3003 and 3008 and
                // records just the key and device name; the RGB string is not stored.
                if (deviceEntity.getDeviceItem().getPanel_id() == 3008
                        || deviceEntity.getDeviceItem().getPanel_id() == 3003) {
                    VoiceEntity entity = new VoiceEntity();
                    entity.getVoiceItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getVoiceItem().setKey(mClickId);
                    entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                    EventEntity event = new EventEntity(111);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a stored command as event 77 instead of sending it directly. Only panels below 1000
     * with a host send anything; panel 1000 passes the outer check but not the inner one.
     */
    public void sendCommandInfraredByKey(int mClickId, Integer integer) {
        if (deviceEntity.getDeviceItem().getPanel_id() <= 1000
                && deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getDeviceItem().getPanel_id() < 1000) {

                DeviceCommandEntity command = null;
                List<DeviceCommandEntity> commands = deviceEntity.getCommandList().getList();

                for (DeviceCommandEntity entity : commands) {
                    if (mClickId == entity.getDeviceCommandItem().getKey()) {
                        command = entity;
                        break;
                    }
                }
                if (command == null) {
                    // The toast is shown only on the main thread, so this method can be called
                    // from another thread without touching the UI.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        new ZZToast(APP.getContext()).show(APP.getContext().getResources().
                                getString(R.string.bt_study_re), 4000);
                    }
                } else {
                    if (command.getDeviceCommandItem().getCmdByte() != null) {
                        IrCodeData irCodeData = new IrCodeData();
                        byte[] cmd = command.getDeviceCommandItem().getCmdByte();
                        // For panel id 1 whose stored bytes start 0x01, 0xFC, the bytes are
                        // computed by IrCodeCalculation from the key, the stored bytes, the given
                        // id and 33; a null result sends nothing.
                        if (deviceEntity.getDeviceItem().getPanel_id() == 0x01 && cmd[0] == 0x01 && cmd[1] == (byte) 0xFC) {
                            byte[] cmd2 = irCodeData.IrCodeCalculation(mClickId, cmd, integer, 33);
                            if (cmd2 == null) {
                                return;
                            }
                            EventEntity event = new EventEntity(77);
                            event.setObj(cmd2);
                            EventBus.getDefault().post(event);
                        } else {
                            // Every other stored command is posted unchanged; a command with null
                            // bytes is skipped.
                            EventEntity event = new EventEntity(77);
                            event.setObj(cmd);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an 11-byte frame: 0x01, 0xFD, the way number, then the first eight characters of wid
     * as bytes, and posts it as event 77. For example way 2 and wid "ABCDEFGH12" give 01 FD 02
     * followed by the bytes of "ABCDEFGH".
     */
    public void twoWayWifiProduct(int way, String wid) {
        byte[] cmd = new byte[11];
        for (int i = 0; i < cmd.length; i++) {
            cmd[i] = 0x00;
        }
        cmd[0] = 0x01;
        cmd[1] = (byte) 0xFD;
        cmd[2] = (byte) way;
        // wid must have at least eight characters, and those characters must encode to at least
        // eight bytes.
        String uidHB = wid.substring(0, 8);
        byte[] uidBytes = uidHB.getBytes();
        for (int i = 0; i < 8; i++) {
            cmd[i + 3] = uidBytes[i];
        }
        EventEntity event = new EventEntity(77);
        event.setObj(cmd);
        EventBus.getDefault().post(event);
    }


    /**
     * Encodes a four-way switch command as an 8-character bit string posted as event 890, and
     * forces control mode. For ways 0 to 3, position 7 − i marks the selected way and position 3 −
     * i holds its state.
     */
    public void wifione(int i, boolean stutsoc) {
        ttt=0;
        type=TYPE_CTRL;
        StringBuilder sb = new StringBuilder("00000000");
        // Example: i = 1 with stutsoc true sets positions 6 and 2, giving "00100010"; with stutsoc
        // false only position 6 is set, giving "00000010".
        if (i == 0) {
            sb.replace(7, 8, "1");
            if (stutsoc)
                sb.replace(3, 4, "1");
            else
                sb.replace(3, 4, "0");
        } else if (i == 1) {
            sb.replace(6, 7, "1");
            if (stutsoc)
                sb.replace(2, 3, "1");
            else
                sb.replace(2, 3, "0");
        } else if (i == 2) {
            sb.replace(5, 6, "1");
            if (stutsoc)
                sb.replace(1, 2, "1");
            else
                sb.replace(1, 2, "0");
        } else if (i == 3) {
            sb.replace(4, 5, "1");
            if (stutsoc)
                sb.replace(0, 1, "1");
            else
                sb.replace(0, 1, "0");
        } else if (i == 5) {
            // i = 5 sets all eight positions, i = 6 clears them all; i = 4 or any other value
            // leaves "00000000", the same string as i = 6.
            sb.replace(0, 8, "11111111");
        } else if (i == 6)
            sb.replace(0, 8, "00000000");
        Log.e("wifione", "wifione: "+ sb.toString());
        EventEntity event = new EventEntity(890);
        event.setObj(sb.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Does nothing when no study dialog was ever created. Otherwise the dismissal fires the
     * listener set in showStudyDialog.
     */
    public void closeStudyDialog() {
        if (myStudyDialog != null) {
            myStudyDialog.dismiss();
        }
    }

    private void toBack(View view) {
        finish();
    }

    /**
     * A new dialog is built only when there is none or the last is no longer showing, so starting
     * again while it is showing reuses the same dialog and listeners.
     */
    private void showStudyDialog() {
        if ((myStudyDialog == null) || (!myStudyDialog.isShowing())) {
            myStudyDialog = new AlertDialog.Builder(this).create();
            myStudyDialog.show();
            myStudyDialog.getWindow().
                    clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            myStudyDialog.getWindow().setContentView(R.layout.dialog_device_study);
            TextView tv_cancel = (TextView) myStudyDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel stops the current timeout and sets isout before closing, so a result
                    // that arrives afterwards is ignored.
                    handler.removeCallbacks(updateThread);
                    isout = true;
                    closeStudyDialog();
                }
            });

            // Every way the dialog closes (cancel, success, timeout or the scan confirmation step)
            // clears the host's study flag, sets studySu and sends studyOver.
            myStudyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    System.out.println("ee---" + "dialog dismiss");
                    APP.app.dorterioHost.isStudy = false;
                    APP.app.dorterioHost.studySu = true;
                    studyOver();
                }
            });
        }
    }

    /**
     * Called only in onCreate for TYPE_NEW; the returned entity needs a non-null device item
     * because onCreate writes to it at once.
     */
    public abstract DeviceEntity getDeviceEntity();

    public void setAplhaFlag(boolean aplhaFlag) {
        this.aplhaFlag = aplhaFlag;
    }

    // 设置状态栏
    protected void initSystemBar() {
        // Only on API 19 and above is the status bar made translucent and tinted; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    // 隐藏键盘
    void hideKeyboard() {
        // Uses the decor view's window token, so it hides the keyboard whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // 选择日期对话框
    public void pickDateDialog(final int viewId, final ListenerCallBackPickDateDialog callBack) {
        // Opens a date picker set to today; when a date is picked the view with viewId gets it as
        // yyyy-MM-dd and the callback, if any, runs afterwards.
        Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickDialog = new DatePickerDialog(DeviceBaseActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                View view1 = findViewById(viewId);
                // The picker's month is zero-based, so monthOfYear + 1 is written: month 0 becomes
                // "01".
                if (view1 instanceof TextView) {
                    ((TextView) view1).setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                } else if (view1 instanceof EditText) {
                    ((EditText) view1).setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                }
                if (callBack != null) {
                    callBack.callBack();
                }
            }
        }, year, month, day);
        pickDialog.show();
    }
    /**
     * Broadcasts the current entity as event 100; used after a new device is created and after the
     * favourite flag is saved.
     */
    public void postEvent() {
        EventEntity event = new EventEntity();
        event.setEventId(100);
        event.setObj(deviceEntity);
        EventBus.getDefault().post(event);
    }

    /**
     * Callback run by pickDateDialog after the chosen date has been written to the target view.
     */
    public interface ListenerCallBackPickDateDialog {
        void callBack();
    }

    /**
     * Loading indicator shown and hidden through the one DialogUtil instance held by this
     * activity.
     */
    public void showLoading() {
        dialogUtil.showLoading(DeviceBaseActivity.this);
    }

    public void dismissLoading() {
        dialogUtil.dismissLoading();
    }


    /**
     * Returns the current entity, which is null when findDevice could not resolve the device.
     */
    public DeviceEntity getDevice() {

        return deviceEntity;
    }

}
