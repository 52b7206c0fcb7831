/*
 * Takes a code from the camera, a gallery image or the typed entry box, sorts it by length and
 * content, and then either saves a host or device record or passes the code to another screen. The
 * three input paths each store the text in strQR and call handlerQR. Sixteen-character codes are
 * saved directly in handlerQR. Codes that need a host go through selHost, and their record is
 * built later in addDevice, when an event with id 10 arrives on the bus. addDevice reads strQR
 * again at that point, so the field must still hold the same code. The launch extra type set to 1
 * changes the screen so that it only reformats a 17-character code, posts it as event 230 and
 * closes.
 */
package com.garteno.GreenSmartDamao.activity.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.HostListActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampThreeActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayThreeHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OnewayAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampThreeActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayOutlet6Acitivy;
import com.garteno.GreenSmartDamao.activity.controldevice.TwowayAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiFullPowerStripActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiLightBeltActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiMGlctivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiMeasuringOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiRGBBulubActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiTclActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiValveSwitchActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiWindowCurtainsActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiXXQActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.pushCurActivtiy;
import com.garteno.GreenSmartDamao.db.dataUtils.DeviceDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.ImageUtil;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：二维码扫描
 */
public class CaptureActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Camera preview from the zxing library. It is built with the my_camera layout and placed into
     * fl_my_container during onCreate.
     */
    private CaptureFragment captureFragment;
    /**
     * Launch extra. With 1, the lower button is labelled Search_new and closes the screen. Any
     * other value labels it Manually and makes it open the manual entry panel.
     */
    private int key=0;
    private TextView tv_btn_show,tv_btn_ok;
    private LinearLayout ll_num;
    private ImageView iv_xia;
    private EditText et_num;
    /**
     * Holds the most recent code from any input path. handlerQR reads it and may rewrite it.
     * addDevice reads it again after the host has been chosen, so a new scan in between changes
     * what gets saved.
     */
    private String strQR;
    /**
     * 图片选择请求码
     */
    public static final int REQUEST_IMAGE = 0x6e;
    /**
     * Launch extra, read with a default of 0. The value 1 hides the lower button and sends every
     * code handlerQR receives into the 17-character event mode instead of the length dispatch.
     */
    private int type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Registration lets onEventMainThread receive the event 10 that drives addDevice.
        // onDestroy unregisters it, and the two calls must stay paired.
        EventBus.getDefault().register(this);
        initTitlebar(getString(R.string.Scan_QR), true, true, R.drawable.fanhui, -1, null, getString(R.string.Gallery));
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        // The callback is attached before the transaction below is committed, so it is in place
        // before the fragment is shown.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        Intent intent=getIntent();
        // This reads straight from the extras bundle, so the launching intent is expected to carry
        // one. key becomes 0 when the bundle has no "key" entry.
        key=intent.getExtras().getInt("key");
        type=intent.getIntExtra("type",0);
        // initView must run before initData and before the type check, because both of them use
        // tv_btn_show, which initView looks up.
        initView();
        initData();
        if(type==1){
            tv_btn_show.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the lower button's label from key. onClick uses the same key value to decide what
     * the button does.
     */
    private void initData() {
        if(key==1){
            tv_btn_show.setText(getString(R.string.Search_new));
        }else{
            tv_btn_show.setText(getString(R.string.Manually));
        }
    }

    /**
     * Looks up the manual entry widgets and sends their clicks to onClick. The edit box background
     * comes from SkinRes with argument 1.
     */
    private void initView() {
        tv_btn_show= (TextView) findViewById(R.id.tv_btn_show);
        ll_num= (LinearLayout) findViewById(R.id.ll_num);
        iv_xia= (ImageView) findViewById(R.id.iv_xia);
        et_num= (EditText) findViewById(R.id.et_num);
        tv_btn_ok= (TextView) findViewById(R.id.tv_btn_ok);
        tv_btn_show.setOnClickListener(this);
        iv_xia.setOnClickListener(this);
        tv_btn_ok.setOnClickListener(this);
        et_num.setBackgroundResource(SkinRes.getDrawableID(1));
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call made in onCreate, so the bus stops delivering events to this
        // screen once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Camera decode callback. A non-empty result goes to handlerQR. An empty result shows NO_QR,
     * and a failed decode shows QR_wr. Neither of these closes the screen.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            strQR=result;
            System.out.println(" result code = "+strQR + " - " + strQR.indexOf(":"));
            if (TextUtils.isEmpty(strQR)) {
                Toast.makeText(CaptureActivity.this, getString(R.string.NO_QR), Toast.LENGTH_SHORT).show();
            }else{
                handlerQR();
            }
        }
        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(CaptureActivity.this, getString(R.string.QR_wr), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 处理二维码信息
     **/
    private void handlerQR() {
        // Mode 1: a 17-character code has its hyphens removed and is posted as event 230, and then
        // the screen closes. For example, AA-BB-CC-DD-EE-FF becomes AABBCCDDEEFF. Any other length
        // shows QR_C and leaves the screen open. The return keeps mode 1 out of the length
        // dispatch below.
        if(type==1){
            if(strQR.length()!=17){
                Toast.makeText(this, getString(R.string.QR_C), Toast.LENGTH_SHORT).show();
            }else{
                final String[] arrs = strQR.split("-");
                strQR="";
                for(int j=0;j<arrs.length;j++){
                    strQR=strQR+arrs[j];
                }
                EventEntity eventEntity = new EventEntity(230);
                eventEntity.setObj(strQR);
                EventBus.getDefault().post(eventEntity);
                CaptureActivity.this.finish();

            }
            return;
        }

        // The user's device list is loaded first because the 14- and 9-character branches check it
        // for duplicates.
        DeviceDataUtils deviceDataUtils = DeviceDataUtils.getInstance();
        List<DeviceEntity> list=deviceDataUtils.getUserDeviceList();
        // An 8-character code is six code characters followed by a two-character suffix, which is
        // how addDevice 1003 later splits it. It is accepted only when no letter comes after F or
        // f and the suffix is 1A, 1B, 1C, 1D, 2C or 3C. An accepted code goes to host selection
        // with panel 1003.
        if(strQR.length()==8){
            boolean zm=false;
            //是否为字母
            //是否为数字
            for(char ch:strQR.toCharArray()){
                if(Character.isUpperCase(ch)){
                    if(ch>'F'){
                        zm=true;
                    }
                }else if(Character.isLowerCase(ch)){
                    if(ch>'f'){
                        zm=true;
                    }
                }
            }
            boolean tp=false;
            // The suffix comparison is case sensitive. A suffix of 1a is therefore rejected even
            // though lowercase a passes the letter check above.
            String topn=strQR.substring(strQR.length()-2);
            if(topn.equals("1A")||topn.equals("1B")||topn.equals("1C")||topn.equals("1D")||topn.equals("2C")||topn.equals("3C")){
                tp=true;
            }
            // A rejected code clears the manual entry box so a typed code can be entered again.
            // The screen stays open.
            if(zm||!tp) {
                ZZToast.showOnMainThread(getString(R.string.code_error));
                et_num.setText("");
            }else{
                selHost(1003);
            }
        }else if(strQR.length()==14){
            // A 14-character code must contain a colon with 3DD after it. The split limit of -1
            // keeps trailing empty fields. For 0123456789:3DD, arrs[0] is 0123456789, and the
            // number looked for in the list is 012345674.
            if(!strQR.contains(":")){
                Toast.makeText(this, getString(R.string.code_error), Toast.LENGTH_LONG).show();
                return;
            }
            final String[] arrs = strQR.split(":", -1);
            if(arrs[1].equals("3DD")){
                //判断是否添加过
                for(DeviceEntity entity:list){
                    String temNum=entity.getDeviceItem().getNo();
                    // Duplicates are detected on the number as it is stored (8-character code + 4)
                    // against the user's device list. A match closes the screen without adding anything.
                    if((arrs[0].substring(0,8) + 4).equals(temNum)){
                        Toast.makeText(this, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                        CaptureActivity.this.finish();
                        return;
                    }
                }
                // When the code is not in the list, a host is picked for panel 1004. addDevice
                // then builds the same stored number again from strQR.
                selHost(1004);
            }else{
                // A 14-character code whose part after the colon is not 3DD is rejected, and the
                // manual box is cleared.
                Toast.makeText(this, getString(R.string.code_error), Toast.LENGTH_LONG).show();
                et_num.setText("");
            }
        }else if(strQR.length()==16){
            strQR=strQR.substring(0,16);

            System.out.println("strQR = " + strQR );

            // For a 16-character code, the last four characters (panelid) decide what is
            // registered. 0000 and 0001 add a host, and the other listed values add a device that
            // has no host. For example, 1234567890AB0003 gives panelid 0003, panel_id 3001 and the
            // wifi_plug name.
            String panelid=strQR.substring(strQR.length()-4,strQR.length());

            if(panelid.equals("0000") ||panelid.equals( "0001")){

                HostList hostList=new HostList();

                HostEntity hostTem=null;
                // Existing hosts are compared by uid against the full 16-character code. The first
                // match is kept in hostTem and ends the loop.
                for(HostEntity entity:hostList.getList()){
                    if(entity.getHostItem().getUid().equals(strQR)){
                        hostTem=entity;
                        break;
                    }
                }

                // For a new host, the ssid label depends on panelid. The host is added and saved
                // before connectAll runs. The app then subscribes to the MQTT topic /+/<code> at
                // QoS 1, where + matches any single level. Finally HomeActivity opens and this
                // screen closes.
                if(hostTem==null){
                    HostItem item=new HostItem();
                    item.setUid(strQR);
                    if(panelid.equals( "0000")){
                        item.setSsid("大主机");
                    }else{
                        item.setSsid("小主机");
                    }

                    hostList.addNew(item);
                    hostList.saveHostList();

                    HostList.connectAll();
                    APP.app.exitNavigation();

                    APP.app.dorterioHost.sendAllstat();
                    APP.app.selcetWifi.getDevice(0);
                    MqttManager.getInstance().subscribe("/+/" + strQR, 1);

                    Toast.makeText(CaptureActivity.this, getString(R.string.host_add_suc), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(CaptureActivity.this,HomeActivity.class));
                    CaptureActivity.this.finish();
                }else{
                    Toast.makeText(this, getString(R.string.added_host), Toast.LENGTH_SHORT).show();
                    CaptureActivity.this.finish();
                }
                // Host codes stop here, so the device mapping below never sees 0000 or 0001.
                return;
            }

            DeviceList deviceList=new DeviceList(2);
            DeviceEntity entity = new DeviceEntity();
            // The id is taken from getNewId before the duplicate check. A duplicate code therefore
            // still computes an id, but nothing is saved with it.
            entity.getDeviceItem().setId(getNewId());
            // Maps panelid to panel_id and a name. 0008, 0009 and 000A share panel_id 3007 and the
            // Wifi_ado name, so later steps also test panelid to tell them apart. A value not
            // listed shows code_error and returns without saving anything.
            if(panelid.equals("0002")){
                entity.getDeviceItem().setPanel_id(3002);
                entity.getDeviceItem().setName(getString(R.string.wifi_tcl));
            }else if(panelid.equals("0003")){
                entity.getDeviceItem().setPanel_id(3001);
                entity.getDeviceItem().setName(getString(R.string.wifi_plug));
            }else if(panelid.equals("0004")){
                entity.getDeviceItem().setPanel_id(3003);
                entity.getDeviceItem().setName(getString(R.string.Wifi_light));
            }else if(panelid.equals("0005")){
                entity.getDeviceItem().setPanel_id(3004);
                entity.getDeviceItem().setName(getString(R.string.Wifi_cur));
            }else if(panelid.equals("0006")){
                entity.getDeviceItem().setPanel_id(3005);
                entity.getDeviceItem().setName(getString(R.string.Wifi_valve));
            }else if(panelid.equals("0007")){
                entity.getDeviceItem().setPanel_id(3006);
                entity.getDeviceItem().setName(getString(R.string.Wifi_hole));
            }else if(panelid.equals("000A")){
                entity.getDeviceItem().setPanel_id(3007);
                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
            }else if(panelid.equals("0008")){
                entity.getDeviceItem().setPanel_id(3007);
                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
            }else if(panelid.equals("0009")){
                entity.getDeviceItem().setPanel_id(3007);
                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
            }else if(panelid.equals("0014")){
                entity.getDeviceItem().setPanel_id(3008);
                entity.getDeviceItem().setName(getString(R.string.Wifi_RGBBulub));

            }else if(panelid.equals("000B")){
                entity.getDeviceItem().setPanel_id(3009);
                entity.getDeviceItem().setName(getString(R.string.Wifi_fullPowerStrip));

            }else if(panelid.equals("000C")){
                entity.getDeviceItem().setPanel_id(3010);
                entity.getDeviceItem().setName(getString(R.string.Wifi_MG));

            }else if(panelid.equals("000D")){
                entity.getDeviceItem().setPanel_id(3011);
                entity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
            }else if(panelid.equals("000E")){
                entity.getDeviceItem().setPanel_id(3012);
                entity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
            }else{
                ZZToast.showOnMainThread(getString(R.string.code_error));
                return;
            }

            // The full 16-character code becomes the device number. The duplicate check below and
            // the key entries both use it.
            entity.getDeviceItem().setNo(strQR);

            //不存在任何一个主机下 chuan_id为 0
            entity.getDeviceItem().setHost_id(-1);
            entity.getDeviceItem().setChuan_id(0);

            // Checks for a duplicate by number over DeviceList(2). The loop does not stop at the
            // first match, but any match shows Added_Device and closes the screen before addNew
            // runs.
            boolean temBo=false;
            for(DeviceEntity i:deviceList.getList()){
                if(i.getDeviceItem().getNo().equals(entity.getDeviceItem().getNo())){
                    temBo=true;
                }
            }
            if(temBo){
                ZZToast.showOnMainThread(getString(R.string.Added_Device));
                CaptureActivity.this.finish();
                return;
            }else{
                deviceList.addNew(entity);
            }

            // Key names for panels with several keys. Panel 3002 gets keys 1 to 6 named port1,
            // port3, port5, port2, port4 and port6 in that order, so key 2 carries the port3
            // label. In every list built here, each entry points back to the device by id and
            // number, with status 2, favourite 0 and a pic value that depends on the panel.
            if(entity.getDeviceItem().getPanel_id()==3002){
                List<DeviceKeyNameItem> keyNameItemsList = new ArrayList<>();
                for(int k=1;k<7;k++) {
                    DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                    keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                    keyNameItem.setKey(k);
                    if(k==1){
                        keyNameItem.setName(getString(R.string.port1));
                    }else if(k==2){
                        keyNameItem.setName(getString(R.string.port3));
                    }else if(k==3){
                        keyNameItem.setName(getString(R.string.port5));
                    }else if(k==4){
                        keyNameItem.setName(getString(R.string.port2));
                    }else if(k==5){
                        keyNameItem.setName(getString(R.string.port4));
                    }else{
                        keyNameItem.setName(getString(R.string.port6));
                    }
                    keyNameItem.setFavourite(0);
                    keyNameItem.setNo_device(entity.getDeviceItem().getNo());
                    keyNameItem.setStatus(2);
                    keyNameItem.setPic(6002);
                    keyNameItemsList.add(keyNameItem);
                }
                DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList);
            }else if(entity.getDeviceItem().getPanel_id()==3006){
                List<DeviceKeyNameItem> keyNameItemsList = new ArrayList<>();
                for(int k=1;k<4;k++) {
                    DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                    keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                    keyNameItem.setKey(k);
                    switch (k){
                        case 1:
                            keyNameItem.setName(getString(R.string.two_hole));
                            break;
                        case 2:
                            keyNameItem.setName("USB");
                            break;

                        case 3:
                            keyNameItem.setName(getString(R.string.tway));
                            break;
                    }
                    keyNameItem.setFavourite(0);
                    keyNameItem.setNo_device(entity.getDeviceItem().getNo());
                    keyNameItem.setStatus(2);
                    keyNameItem.setPic(6003);
                    keyNameItemsList.add(keyNameItem);
                }
                DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList);
            }else if(entity.getDeviceItem().getPanel_id()==3007 && panelid.equals("000A")){

                List<DeviceKeyNameItem> keyNameItemsList = new ArrayList<>();
                for(int k=1;k<4;k++) {
                    DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                    keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                    keyNameItem.setKey(k);
                    switch (k){
                        case 1:
                            keyNameItem.setName(getString(R.string.port1));
                            break;
                        case 2:
                            keyNameItem.setName(getString(R.string.port2));
                            break;

                        case 3:
                            keyNameItem.setName(getString(R.string.port3));
                            break;
                    }
                    keyNameItem.setFavourite(0);
                    keyNameItem.setNo_device(entity.getDeviceItem().getNo());
                    keyNameItem.setStatus(2);
                    keyNameItem.setPic(6004);
                    keyNameItemsList.add(keyNameItem);
                }
                DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList);
            }else if(entity.getDeviceItem().getPanel_id()==3007 && panelid.equals("0009")){

                List<DeviceKeyNameItem> keyNameItemsList = new ArrayList<>();
                for(int k=1;k<3;k++) {
                    DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                    keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                    keyNameItem.setKey(k);
                    switch (k){
                        case 1:
                            keyNameItem.setName(getString(R.string.port1));

                            break;
                        case 2:
                            keyNameItem.setName(getString(R.string.port2));
                            break;

                    }
                    keyNameItem.setFavourite(0);
                    keyNameItem.setNo_device(entity.getDeviceItem().getNo());
                    keyNameItem.setStatus(2);
                    keyNameItem.setPic(6004);
                    keyNameItemsList.add(keyNameItem);
                }
                DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList);
            }
            // The screen to open is chosen from panel_id. panelid then splits the three 3007
            // variants into OnewayAdaptor, TwowayAdaptor and WifiAdaptor.
            Toast.makeText(CaptureActivity.this, getString(R.string.Add_suc), Toast.LENGTH_LONG).show();

            Intent it = new Intent();
            if(entity.getDeviceItem().getPanel_id()==3001){
                it.setClass(CaptureActivity.this, WifiOutletActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3002){
                it.setClass(CaptureActivity.this, WifiTclActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3003){
                it.setClass(CaptureActivity.this, WifiLightBeltActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3004){
                it.setClass(CaptureActivity.this, WifiWindowCurtainsActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3005){
                it.setClass(CaptureActivity.this, WifiValveSwitchActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3006){
                it.setClass(CaptureActivity.this, WifiFiveHoleOutletActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3007 && panelid.equals("0008")){
                it.setClass(CaptureActivity.this, OnewayAdaptor.class);
            }else if(entity.getDeviceItem().getPanel_id()==3007 && panelid.equals("0009")){
                it.setClass(CaptureActivity.this, TwowayAdaptor.class);
            }else if(entity.getDeviceItem().getPanel_id()==3007 && panelid.equals("000A")){
                it.setClass(CaptureActivity.this, WifiAdaptor.class);

            }else if(entity.getDeviceItem().getPanel_id()==3008){
                it.setClass(CaptureActivity.this, WifiRGBBulubActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3009){
                it.setClass(CaptureActivity.this, WifiFullPowerStripActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3010){
                it.setClass(CaptureActivity.this, WifiMGlctivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3011){
                it.setClass(CaptureActivity.this, WifiMeasuringOutletActivity.class);
            }else if(entity.getDeviceItem().getPanel_id()==3012){
                it.setClass(CaptureActivity.this, WifiXXQActivity.class);
            }else{
                ZZToast.showOnMainThread(getString(R.string.code_erro));
                return;
            }
            // Device screens opened from here all receive type 2 and the new device id. The
            // screens opened from addDevice get the same two extras.
            it.putExtra("type",2);
            it.putExtra("deviceId",entity.getDeviceItem().getId());
            CaptureActivity.this.startActivity(it);

            // Subscribes to /+/<16-character code> at QoS 1 after the device screen has been
            // started, and then closes this screen.
            MqttManager.getInstance().subscribe("/+/" + strQR, 1);
            CaptureActivity.this.finish();

        }else if(strQR.length()==9){
            // A 9-character code is eight code characters plus one digit. Stored numbers of length
            // 9 are cut to eight characters before the comparison. Codes that differ only in the
            // last character therefore count as already added.
            for(DeviceEntity entity:list){
                String temNo=entity.getDeviceItem().getNo();
                if(temNo.length()==9){
                    temNo=entity.getDeviceItem().getNo().substring(0,8);
                }
                if(strQR.toString().substring(0,8).trim().equals(temNo)){
                    Toast.makeText(this, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                    CaptureActivity.this.finish();
                    return;
                }
            }
                // The ninth character chooses the panel: 1 to 3 lead to panel 1001, 6 leads to
                // 1002, and anything else is rejected. For ABCDEF123, t is 3, so the code goes to
                // host selection for 1001. A character that is not a digit makes parseInt fail,
                // which shows code_error.
                String s=strQR.substring(8);
                int t=6;
                try {
                    t=Integer.parseInt(s);
                }catch (Exception e){
                    Toast.makeText(CaptureActivity.this,getString(R.string.code_error) , Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("handlerQR", "handlerQR: "+t );
                if(t>0&&t<=3){
                    selHost(1001);
                }else if(t==6){
                    selHost(1002);
                }else{
                    Toast.makeText(this, getString(R.string.code_error), Toast.LENGTH_LONG).show();
                    et_num.setText("");
                }
        }else{
            // A code of any other length is rejected, and the manual box is cleared.
            Toast.makeText(this, getString(R.string.code_error), Toast.LENGTH_LONG).show();
            et_num.setText("");
        }
    }

    /**
     * Opens HostListActivity with the panel id as the panelId extra. This activity is not finished
     * here, so it stays registered on the bus while the host is picked.
     */
    private void selHost(int panelId) {
        Intent intent=new Intent();
        intent.setClass(this, HostListActivity.class);
        intent.putExtra("panelId",panelId);
        startActivity(intent);
    }

    /**
     * Event 10 carries a DeviceItem. When its panel_id is 1001, 1002, 1003 or 1004 (the values
     * selHost sends), addDevice runs with that panel id and the item's host_id. Other event ids
     * and panel ids are ignored.
     */
    public void onEventMainThread(EventEntity eventEntity) {
        switch (eventEntity.getEventId()){
            case 10:
                DeviceItem device=(DeviceItem)eventEntity.getObj();
                if(device.getPanel_id()==1001||device.getPanel_id()==1002||device.getPanel_id()==1003||device.getPanel_id()==1004){
                    addDevice(device.getPanel_id(),device.getHost_id());
                }
                break;

        }
    }
    /**
     * Builds the device bound to a host for the code still held in strQR, using the given host id
     * and an id from getNewId, and saves it through DeviceList(3). On success it opens the
     * matching control screen with type 2 and the device id, then closes. Each branch rebuilds its
     * number from strQR rather than taking it from the event.
     */
    private void addDevice(int panelId, int hostid) {
        // For panel 1001, the ninth digit of a 9-character code (1, 2 or 3) chooses the lamp name,
        // the key list and the screen. Any other digit or length falls through and adds nothing.
        if(panelId==1001) {
            DeviceList deviceList = new DeviceList(3);
            if(strQR.length()==9) {
                String s = strQR.substring(8);
                int t = Integer.parseInt(s);
                Intent intent = new Intent();
                DeviceEntity entity = new DeviceEntity();
                entity.getDeviceItem().setId(getNewId());
                entity.getDeviceItem().setPanel_id(panelId);
                entity.getDeviceItem().setNo(strQR);
                entity.getDeviceItem().setHost_id(hostid);
                switch (t) {
                    case 1:
                        entity.getDeviceItem().setName(getString(R.string.two_way_one));
                        deviceList.addNew(entity);
                        intent.setClass(CaptureActivity.this, TwoWayLampOneActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", entity.getDeviceItem().getId());
                        startActivity(intent);
                        CaptureActivity.this.finish();
                        break;
                    case 2:
                        entity.getDeviceItem().setName(getString(R.string.two_way_two));
                        deviceList.addNew(entity);
                        List<DeviceKeyNameItem> keyNameItemsList = new ArrayList<>();
                        // The two-key lamp stores its keys as 1 and 3, not 1 and 2, while naming
                        // them port1 and port2. Both entries use pic 1001.
                        for(int k=1;k<3;k++) {
                            DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                            keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                            keyNameItem.setPic(1001);
                            switch (k){
                                case 1:
                                    keyNameItem.setKey(1);
                                    keyNameItem.setName(getString(R.string.port1));
                                    break;
                                case 2:
                                    keyNameItem.setKey(3);
                                    keyNameItem.setName(getString(R.string.port2));
                                    break;
                            }
                            keyNameItem.setFavourite(0);
                            keyNameItem.setNo_device(strQR);
                            keyNameItem.setStatus(2);
                            keyNameItemsList.add(keyNameItem);
                            Log.e("callBack:", "addDevice: "+keyNameItemsList.size() );
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList);
                        intent.setClass(CaptureActivity.this, TwoWayLampTwoActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", entity.getDeviceItem().getId());
                        startActivity(intent);
                        CaptureActivity.this.finish();

                        break;
                    case 3:
                        entity.getDeviceItem().setName(getString(R.string.two_way_three));
                        deviceList.addNew(entity);
                        List<DeviceKeyNameItem> keyNameItemsList1 = new ArrayList<>();
                        // The three-key lamp gets keys 1 to 3 named port1 to port3 in key order,
                        // all with pic 1001 and the full code as their device number.
                        for(int k=1;k<4;k++) {
                            DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                            keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                            keyNameItem.setKey(k);
                            switch (k){
                                case 1:
                                    keyNameItem.setName(getString(R.string.port1));
                                    break;
                                case 2:
                                    keyNameItem.setName(getString(R.string.port2));
                                    break;
                                case 3:
                                    keyNameItem.setName(getString(R.string.port3));
                                    break;
                            }
                            keyNameItem.setPic(1001);
                            keyNameItem.setFavourite(0);
                            keyNameItem.setNo_device(strQR);
                            keyNameItem.setStatus(2);
                            keyNameItemsList1.add(keyNameItem);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList1);
                        intent.setClass(CaptureActivity.this, TwoWayLampThreeActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", entity.getDeviceItem().getId());
                        startActivity(intent);
                        CaptureActivity.this.finish();
                        break;
                }
            }

        }else if(panelId==1004) {
            // Only a 14-character "<number>:3DD" code is handled here. Anything else returns
            // without adding. The stored number is the switch's 8-character code (the start of the
            // number) + type digit 4, the one its status frames are looked up by.
            if(strQR.length()==14) {
                DeviceList deviceList = new DeviceList(3);
                final String[] arrs = strQR.split(":");
                // The stored number is rebuilt from arrs[0] before the 3DD check. For example,
                // 0123456789:3DD is stored as 012345674.
                arrs[0] = arrs[0].substring(0, 8) + 4;
                if(arrs[1].equals("3DD")){
                    DeviceEntity entity = new DeviceEntity();
                    entity.getDeviceItem().setId(getNewId());
                    entity.getDeviceItem().setName(getString(R.string.two_way_five));
                    entity.getDeviceItem().setPanel_id(panelId);
                    entity.getDeviceItem().setNo(arrs[0]);

                    entity.getDeviceItem().setHost_id(hostid);
                    deviceList.addNew(entity);

                    List<DeviceKeyNameItem> keyNameItemsList = new ArrayList<>();
                    // These key names match the 3006 list built in handlerQR, but here the pic
                    // value is 1004 and the device number is the rebuilt number.
                    for(int k=1;k<4;k++) {
                        DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                        keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                        keyNameItem.setKey(k);
                        switch (k){
                            case 1:
                                keyNameItem.setName(getString(R.string.two_hole));
                                break;
                            case 2:
                                keyNameItem.setName("USB");
                                break;

                            case 3:
                                keyNameItem.setName(getString(R.string.tway));
                                break;
                        }
                        keyNameItem.setPic(1004);
                        keyNameItem.setFavourite(0);
                        keyNameItem.setNo_device(arrs[0]);
                        keyNameItem.setStatus(2);
                        keyNameItemsList.add(keyNameItem);
                    }
                    DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList);

                    Intent intent = new Intent();
                    intent.setClass(CaptureActivity.this, TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", entity.getDeviceItem().getId());
                    startActivity(intent);
                    CaptureActivity.this.finish();
                }else{
                    return;
                }
            }
        }else if(panelId==1002) {
            DeviceList deviceList = new DeviceList(3);
            // For panel 1002, the stored number is the first nine characters of strQR, which on
            // the 9-character path that leads here is the whole code. The device gets six keys
            // named port1 to port6 in key order, with pic 6005.
            String s=strQR.substring(0,9);

            Intent intent = new Intent();
            DeviceEntity entity = new DeviceEntity();
            entity.getDeviceItem().setId(getNewId());
            entity.getDeviceItem().setName(getString(R.string.two_way_f));
            entity.getDeviceItem().setPanel_id(panelId);
            entity.getDeviceItem().setNo(s);

            entity.getDeviceItem().setHost_id(hostid);
            deviceList.addNew(entity);

            List<DeviceKeyNameItem> keyNameItemsList = new ArrayList<>();
            for(int k=1;k<7;k++) {
                DeviceKeyNameItem keyNameItem = new DeviceKeyNameItem();
                keyNameItem.setDevice_id(entity.getDeviceItem().getId());
                keyNameItem.setKey(k);
                switch (k){
                    case 1:
                        keyNameItem.setName(getString(R.string.port1));
                        break;
                    case 2:
                        keyNameItem.setName(getString(R.string.port2));
                        break;

                    case 3:
                        keyNameItem.setName(getString(R.string.port3));
                        break;
                    case 4:
                        keyNameItem.setName(getString(R.string.port4));
                        break;
                    case 5:
                        keyNameItem.setName(getString(R.string.port5));
                        break;
                    case 6:
                        keyNameItem.setName(getString(R.string.port6));
                        break;
                }
                keyNameItem.setFavourite(0);
                keyNameItem.setNo_device(s);
                keyNameItem.setPic(6005);
                keyNameItem.setStatus(2);
                keyNameItemsList.add(keyNameItem);
            }
            DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemsList);

            intent.setClass(CaptureActivity.this, TwoWayOutlet6Acitivy.class);
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", entity.getDeviceItem().getId());
            startActivity(intent);
            CaptureActivity.this.finish();
        }else if(panelId==1003){
            DeviceList deviceList=new DeviceList(3);
            // For panel 1003, the code must be 8 characters. code takes the first six and type the
            // last two; for 12AB341C they are 12AB34 and 1C. Each branch saves the device before
            // adding its commands, which are stored by slot number and device id. It then saves
            // the command list and opens the screen.
            if(strQR.length()!=8)return;
            Intent intent = new Intent();
            String code=strQR.substring(0,strQR.length()-2);
            String type=strQR.substring(strQR.length()-2,strQR.length());

            DeviceEntity entity = new DeviceEntity();
            entity.getDeviceItem().setId(getNewId());
            entity.getDeviceItem().setPanel_id(panelId);
            entity.getDeviceItem().setNo(strQR);
            entity.getDeviceItem().setHost_id(hostid);
            if(type.equals("1C")){
                entity.getDeviceItem().setName(getString(R.string.one_way));
                deviceList.addNew(entity);
                // Slots 2 and 3 hold code plus 41 and code plus 40. addCmd packs each of these
                // 8-character strings into an 8-byte frame.
                entity.getCommandList().addCommand(2, addCmd((code + "41").getBytes()), entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(3, addCmd((code + "40").getBytes()), entity.getDeviceItem().getId());
                entity.getCommandList().save();
                intent.setClass(CaptureActivity.this, OneWayLampOneActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", entity.getDeviceItem().getId());
                startActivity(intent);
                CaptureActivity.this.finish();
            }else if(type.equals("2C")){
                entity.getDeviceItem().setName(getString(R.string.two_way));
                deviceList.addNew(entity);
                // 2C fills slots 0, 1, 4, 5, 6 and 7 with the suffixes 81, 80, 21, 20, A1 and A0,
                // and leaves slots 2 and 3 empty.
                entity.getCommandList().addCommand(0,addCmd((code+"81").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(1,addCmd((code+"80").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(4,addCmd((code+"21").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(5,addCmd((code+"20").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(6,addCmd((code+"A1").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(7,addCmd((code+"A0").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().save();
                intent.setClass(CaptureActivity.this, OneWayLampTwoActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", entity.getDeviceItem().getId());
                startActivity(intent);
                CaptureActivity.this.finish();
            }else if(type.equals("3C")){
                entity.getDeviceItem().setName(getString(R.string.three_way_));
                deviceList.addNew(entity);
                // 3C and 1D fill slots 0 to 7 with the same suffixes: 81, 80, 41, 40, 21, 20, E1
                // and E0. Only the name and the screen opened differ.
                entity.getCommandList().addCommand(0,addCmd((code+"81").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(1,addCmd((code+"80").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(2,addCmd((code+"41").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(3,addCmd((code+"40").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(4,addCmd((code+"21").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(5,addCmd((code+"20").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(6,addCmd((code+"E1").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(7,addCmd((code+"E0").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().save();
                intent.setClass(CaptureActivity.this, OneWayLampThreeActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", entity.getDeviceItem().getId());
                startActivity(intent);
                CaptureActivity.this.finish();
            }else if(type.equals("1A")){
                entity.getDeviceItem().setName(getString(R.string.one_mini));
                deviceList.addNew(entity);
                // 1A uses slots 0 and 1 for 41 and 40. 1C puts the same two suffixes in slots 2
                // and 3.
                entity.getCommandList().addCommand(0,addCmd((code+"41").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(1,addCmd((code+"40").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().save();
                intent.setClass(CaptureActivity.this, OneWayThreeHoleOutletActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", entity.getDeviceItem().getId());
                startActivity(intent);
                CaptureActivity.this.finish();
            }else if(type.equals("1D")){
                entity.getDeviceItem().setName(getString(R.string.five_hole));
                deviceList.addNew(entity);
                entity.getCommandList().addCommand(0,addCmd((code+"81").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(1,addCmd((code+"80").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(2,addCmd((code+"41").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(3,addCmd((code+"40").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(4,addCmd((code+"21").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(5,addCmd((code+"20").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(6,addCmd((code+"E1").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(7,addCmd((code+"E0").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().save();
                intent.setClass(CaptureActivity.this, OneWayFiveHoleOutletActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", entity.getDeviceItem().getId());
                startActivity(intent);
                CaptureActivity.this.finish();
            }else if(type.equals("1E")){
                entity.getDeviceItem().setName(getString(R.string.push_cur));
                deviceList.addNew(entity);
                // This branch fills slots 0, 2 and 4 with the suffixes 81, 41 and 21 and adds no
                // matching off commands.
                entity.getCommandList().addCommand(0,addCmd((code+"81").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(2,addCmd((code+"41").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().addCommand(4,addCmd((code+"21").getBytes()),entity.getDeviceItem().getId());
                entity.getCommandList().save();
                intent.setClass(CaptureActivity.this, pushCurActivtiy.class);
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", entity.getDeviceItem().getId());
                startActivity(intent);
                CaptureActivity.this.finish();
            }else{
                // A suffix with no branch here, such as 1B, returns without adding a device.
                // handlerQR has already accepted it and sent it to host selection.
                return;
            }

        }
    }

    /**
     * Returns one more than the highest id in a freshly built DeviceList(2). Ids 3, 7 and 5 give
     * 8, and an empty list gives 1. Both handlerQR and addDevice take their new ids from here.
     */
    private int getNewId() {
        DeviceList deviceList = new DeviceList(2);
        int tempId=0;
        for (DeviceEntity i : deviceList.getList()) {
            tempId=i.getDeviceItem().getId()>tempId?i.getDeviceItem().getId():tempId;
        }
        return tempId+1;
    }

    @Override
    protected void leftClick() {
            CaptureActivity.this.finish();
    }

    @Override
    public void changeLang() {

    }

    /**
     * Asks the system for an openable image of any image type. The chosen image comes back to
     * onActivityResult under REQUEST_IMAGE (0x6e, which is 110).
     */
    @Override
    protected void rightClick() {
        /*
         * 打开选择图片
         */
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Decodes the chosen image and passes the decoded text to handlerQR in the same way as a
     * camera scan. resultCode is not checked. A null data intent skips everything, and a failed
     * decode shows QR_error. Exceptions thrown by analyzeBitmap are printed and dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_IMAGE) {
            //点击完图片后返回
            if (data != null) {
                Uri uri = data.getData();

                // analyzeBitmap takes a file path, so ImageUtil first turns the content Uri from
                // the picker into an absolute path.
                String path= ImageUtil.getImageAbsolutePath(this, uri);
                System.out.println("AbsolutePath = "+path);

                try {
                    CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

                            strQR=result;

                            handlerQR();

                        }

                        @Override
                        public void onAnalyzeFailed() {

                            Toast.makeText(CaptureActivity.this, getString(R.string.QR_error),Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // With key 1, the lower button closes the screen. Otherwise it slides the manual entry
            // panel up and brings it above the camera container.
            case R.id.tv_btn_show:
                if(key==1){
                    CaptureActivity.this.finish();
                }else{
                    Animation animation = AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.in_from_bottom);
                    ll_num.setAnimation(animation);
                    ll_num.setVisibility(View.VISIBLE);
                    ll_num.bringToFront();
                }
                break;
            case R.id.iv_xia:
                // Slides the manual panel out and hides it. Any typed text stays in the box for
                // the next time the panel opens.
                Animation animation = AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.out_from_bottom);
                ll_num.setAnimation(animation);
                ll_num.setVisibility(View.GONE);
                animation.start();
                break;
            case R.id.tv_btn_ok:
                // The typed code is trimmed and then takes the same handlerQR path as a scanned
                // one, so all the length rules apply. An empty box shows the Manually prompt
                // instead.
                hideKeyboard();
                if(TextUtils.isEmpty(et_num.getText().toString().trim())){
                    Toast.makeText(this, getString(R.string.Manually), Toast.LENGTH_LONG).show();
                }else{
                    strQR=et_num.getText().toString().trim();
                    handlerQR();
                }
                break;
        }
    }


    /**
     * Packs an 8-character hex string into an 8-byte frame. Bytes 0 and 1 are 0x01 and 0xFA, bytes
     * 2 and 3 stay 0, and bytes 4 to 7 come from the four hex pairs. The input must have at least
     * eight characters, and each pair must be hex for parseInt to succeed. Only the first eight
     * characters are read.
     */
    public byte[] addCmd(byte[] str) {
        String esid = new String(str,0,str.length);
        byte[] mess = new byte[8];
        byte[] cmd = null;
        String esidd = new String(str,0,str.length);
        System.out.println("str = " + esidd);

        for (int c = 0; c < mess.length; c++) {
            mess[c] = 0x00;
        }
        mess[0] = (byte) 0x01;
        mess[1] = (byte) 0xfa;
        mess[4] = (byte) Integer.parseInt(esid.substring(0, 2), 16);
        mess[5] = (byte) Integer.parseInt(
                esid.substring(2, 4), 16);
        mess[6] = (byte) Integer.parseInt(
                esid.substring(4, 6), 16);
        mess[7] = (byte) Integer.parseInt(
                esid.substring(6, 8), 16);

        // 字节4~6按位倒序，end 在每个字节之前清零
        byte end = 0;
        // Each pass reads the low bit of mess[j], shifts it into end, and shifts mess[j] right,
        // eight bits in all, which mirrors the bit order. For A1B2C341, 0xA1 becomes 0x85, 0xB2
        // becomes 0x4D and 0xC3 stays 0xC3. Byte 7 (0x41) is not touched, so the frame is 01 FA 00
        // 00 85 4D C3 41.
        for (int j = 4; j < 7; j++) {
            end = 0;
            for (int i = 0; i < 8; i++) {
                end |= (mess[j] & 0x00000001);
                if (i < 7) {
                    end = (byte) (end << 1);
                    mess[j] = (byte) (mess[j] >> 1);
                }
            }
            mess[j] = end;
        }
        System.out.println("4==" + Integer.toHexString(mess[4]) + "=5=="
                + Integer.toHexString(mess[5]) + "=6=="
                + Integer.toHexString(mess[6]) + "=7==" + Integer.toHexString(mess[7]));
        // For a negative byte, Integer.toHexString gives eight digits that start with ffffff; for
        // example, 0x85 is -123 and prints as ffffff85. Removing ffffff leaves 85, and parsing
        // that and casting it back gives the same byte. A non-negative byte such as 0x4D prints as
        // 4d and comes through unchanged.
        String re4 = Integer.toHexString(mess[4]).replace("ffffff", "");
        mess[4] = (byte) Integer.parseInt(re4, 16);
        String re5 = Integer.toHexString(mess[5]).replace("ffffff", "");
        mess[5] = (byte) Integer.parseInt(re5, 16);
        String re6 = Integer.toHexString(mess[6]).replace("ffffff", "");
        mess[6] = (byte) Integer.parseInt(re6, 16);
        String re7 = Integer.toHexString(mess[7]).replace("ffffff", "");
        mess[7] = (byte) Integer.parseInt(re7, 16);
        cmd = mess;
        return cmd;
    }

}
