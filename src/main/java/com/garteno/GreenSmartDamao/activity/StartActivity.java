/*
 * Splash screen: starts BridgeService, then after one second seeds missing panel rows, resets the
 * chuan id of Wi-Fi panel devices and routes to the next screen. When the "first" preference is
 * not "OK", it picks a language from the system locale, applies it to the app resources, stores it
 * and renames the first three default rooms and scenes in that language. Routing reads the
 * "first", "guide" and "navigation" preferences, the login state and the count of hosts plus Wi-Fi
 * devices. From these it chooses LoginActivity, NavigationPageActivity or HomeActivity, and the
 * splash then finishes itself.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.left.LangActivity;
import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.PanelItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 闪屏页面
 */
public class StartActivity extends BaseActivity {

    /**
     * Created on the main thread while the activity is constructed, so the delayed routing task
     * below runs on the UI thread and may start activities.
     */
    Handler mHandler = new Handler();

    /**
     * Makes sure the panel table has rows for ids 3005 to 3012, each created with type 7 and a
     * display name only when getPanelList returns null; rows that already exist are left as they
     * are, except 3005 as noted below.
     */
    private void addDevices() {
        PanelItem p3005 = SysDB.getInstance().getPanelList(3005);
        PanelItem p3006 = SysDB.getInstance().getPanelList(3006);
        PanelItem p3007 = SysDB.getInstance().getPanelList(3007);

        // Panel 3005 is also rewritten when the stored row comes back with an id other than 3005,
        // not only when it is missing.
        if (p3005 == null || p3005.getId() != 3005)
            SysDB.getInstance().updatePanel(new PanelItem(3005, 7, "WIFI阀门"));
        if (p3006 == null)
            SysDB.getInstance().updatePanel(new PanelItem(3006, 7, "WIFI五孔插"));
        if (p3007 == null)
            SysDB.getInstance().updatePanel(new PanelItem(3007, 7, "WIFI转接器"));
        if (SysDB.getInstance().getPanelList(3008) == null)
            SysDB.getInstance().updatePanel(new PanelItem(3008, 7, "WIFI RGB灯泡"));
        if (SysDB.getInstance().getPanelList(3009) == null)
            SysDB.getInstance().updatePanel(new PanelItem(3009, 7, "WIFI单控排插"));
        if (SysDB.getInstance().getPanelList(3010) == null)
            SysDB.getInstance().updatePanel(new PanelItem(3010, 7, "美规开关"));
        if (SysDB.getInstance().getPanelList(3011) == null)
            SysDB.getInstance().updatePanel(new PanelItem(3011, 7, "wifi计量插座"));
        if (SysDB.getInstance().getPanelList(3012) == null)
            SysDB.getInstance().updatePanel(new PanelItem(3012, 7, "香薰器"));
        // Adds the rgb column only if checkColumnExist1 reports it missing, so repeated launches
        // do not try to add it a second time.
        if (!SysDB.getInstance().checkColumnExist1("scene_cmd", "rgb"))
            SysDB.getInstance().addColumn("scene_cmd", "rgb");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        APP.app.getServer();
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later both system bars are made translucent so the splash layout draws
            // behind them.
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 底部导航栏
        }
        // bridge start
        Intent mLocalService = new Intent();
        // The bridge service is started right away, before the one-second delay, so it runs while
        // the splash is shown.
        mLocalService.setClass(StartActivity.this, BridgeService.class);
        startService(mLocalService);

        // All database work and routing wait 1000 ms, so the splash layout stays visible for at
        // least that long.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addDevices();
                HostList hostList = new HostList();
                int pdu = 0;

                // Every device from DeviceList(2) whose panel id is one of 3001 to 3012 (all
                // twelve ids are listed) gets chuan_id 0 written back and is counted in pdu;
                // devices with other panel ids are left untouched.
                ArrayList<DeviceEntity> list = new DeviceList(2).getList();
                for (DeviceEntity i : list)
                    if (i.getDeviceItem().getPanel_id() == 3001 || i.getDeviceItem().getPanel_id() == 3002
                            || i.getDeviceItem().getPanel_id() == 3004
                            || i.getDeviceItem().getPanel_id() == 3008
                            || i.getDeviceItem().getPanel_id() == 3003
                            || i.getDeviceItem().getPanel_id() == 3005
                            || i.getDeviceItem().getPanel_id() == 3009
                            || i.getDeviceItem().getPanel_id() == 3010
                            || i.getDeviceItem().getPanel_id() == 3007
                            || i.getDeviceItem().getPanel_id() == 3006
                            || i.getDeviceItem().getPanel_id() == 3011
                            || i.getDeviceItem().getPanel_id() == 3012) {
                        i.getDeviceItem().setChuan_id(0);
                        i.update();
                        pdu++;
                    }

                // deviceCount is stored hosts plus those Wi-Fi devices, e.g. 1 host and 2 matching
                // devices give 3; it decides between login with type 10 and the navigation page
                // below.
                int deviceCount = hostList.getList().size();
                deviceCount += pdu;
                APP.app.getLang();
                // On a launch where "first" is not yet set, checkLanguage reaches changeLanguage,
                // which saves first=OK before the "first" flag below is read; the routing below
                // starts the next screen.
                if (!SharedPreferencesUtil.getByDefault(mContext, "first", "").equals("OK"))
                    checkLanguage();

                Intent ii;
                // Routing order: with the guide flag unset, the user goes to LoginActivity with
                // type 10; with it set and no login, the user goes to LoginActivity, with type 10
                // only when deviceCount is 0; a logged-in user goes to NavigationPageActivity when
                // the navigation flag is unset and there are no hosts or devices, and to
                // HomeActivity otherwise.
                if (SharedPreferencesUtil.getByDefault(mContext, "first", "").equals("OK")) {
                    if (!SharedPreferencesUtil.getByDefault(mContext, "guide", "").equals("OK")) {
                        ii = new Intent(mContext, LoginActivity.class);
                        ii.putExtra("type", 10);
                    } else {
                        if (APP.app.getLogin() == null) {
                            ii = new Intent(mContext, LoginActivity.class);
                            if (deviceCount == 0) {
                                ii.putExtra("type", 10);
                            }
                        } else {
                            if (!SharedPreferencesUtil.getByDefault(mContext, "navigation", "").equals("OK")
                                    && deviceCount <= 0) {
                                ii = new Intent(mContext, NavigationPageActivity.class);
                            } else {
                                // The MQTT connection is opened on a separate thread, so the
                                // splash starts HomeActivity without waiting for it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MqttManager.getInstance().creatConnect();
                                    }
                                }).start();
                                ii = new Intent(mContext, HomeActivity.class);
                            }
                        }
                    }
                } else {
                    ii = new Intent(mContext, LoginActivity.class);
                    ii.putExtra("type", 10);
                }
                startActivity(ii);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, 1000);
    }

    @Override
    public void changeLang() {

    }

    /**
     * 自动设置语言
     */
    private void checkLanguage() {
        Locale currentLocale = Locale.getDefault();
        // The key is language plus country, e.g. "zh-TW"; any locale outside the four listed
        // cases, such as "fr-FR" or "en-GB", falls to code 2 (US English).
        switch (currentLocale.getLanguage() + "-" + currentLocale.getCountry()) {
            case "zh-CN":
                showLanguageDialog(1);
                break;
            case "en-US":
                showLanguageDialog(2);
                break;
            case "zh-TW":
                showLanguageDialog(3);
                break;
            case "ru-RU":
                showLanguageDialog(4);
                break;
            default:
                showLanguageDialog(2);
                break;
        }
    }

    /**
     * 自动设置语言
     */
    private void showLanguageDialog(final int lang) {
        // Passes lang straight to changeLanguage; nothing is shown to the user.
        changeLanguage(lang);
    }

    /**
     * Codes 1 to 4 map to China, US, Taiwan and LangActivity.Locale_Russia; any other code changes
     * no locale but is still stored, and first launch is still marked done.
     */
    private void changeLanguage(int lang) {
        switch (lang) {
            case 1:
                SwitchchLanguage(Locale.CHINA, this);
                break;
            case 2:
                SwitchchLanguage(Locale.US, this);
                break;
            case 3:
                SwitchchLanguage(Locale.TAIWAN, this);
                break;
            case 4:
                SwitchchLanguage(LangActivity.Locale_Russia, this);
                break;
        }
        // Resources are switched before changeRoomSceneName runs, so its getString calls return
        // the room and scene names of the new language; saving "first" here is what stops
        // checkLanguage from running on later launches.
        APP.app.setLang(lang);
        SharedPreferencesUtil.save(this, "first", "OK");
        changeRoomSceneName(lang);
    }

    /**
     * Writes the locale into the resources' current Configuration and reapplies it with the same
     * display metrics; strings loaded through these resources afterwards come from that locale.
     */
    public void SwitchchLanguage(Locale language, Context mContext) {
        Resources resources = mContext.getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        config.locale = language;// 语言
        resources.updateConfiguration(config, dm);
    }

    /**
     * 修改默认房间和场景语言
     *
     * @param lang
     */
    private void changeRoomSceneName(int lang) {
        RoomList roomList = new RoomList();
        SceneList sceneList = new SceneList(3);
        // Renaming needs at least three rooms and three scenes; with fewer, nothing is renamed or
        // saved, which keeps get(2) within range.
        if (roomList.size() < 3 || sceneList.size() < 3)
            return;
        roomList.get(0).getRoomItem().setName(getString(R.string.room1));
        roomList.get(1).getRoomItem().setName(getString(R.string.room2));
        roomList.get(2).getRoomItem().setName(getString(R.string.room3));
        sceneList.get(0).getItem().setName(getString(R.string.sence1));
        sceneList.get(1).getItem().setName(getString(R.string.sence2));
        sceneList.get(2).getItem().setName(getString(R.string.sence3));
        // The names change in memory above and are persisted only by these two update calls.
        roomList.update();
        sceneList.update();
    }

}
