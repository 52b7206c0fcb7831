/*
 * Offers two ways to add a Wi-Fi product: a new one opens AddNewWifiProductActivity, and an
 * existing one opens SteupCentroActivity with the host_uid list. onCreate builds the title bar and
 * views, sets the background, starts HostThread, then attaches click listeners. The back-key
 * handling and the close on EventBus event 15 follow the same pattern as SelectDeviceActivity.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectWifiProductActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout ll_new_product;
    private LinearLayout ll_exist_product;
    /**
     * Created as an ArrayList so that onClick can cast it for putStringArrayListExtra.
     */
    private List<String> host_uid = new ArrayList<>();
    private List<String> host_ip = new ArrayList<>();
    private HostList hList = new HostList();
    private RelativeLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi_product);

        EventBus.getDefault().register(this);

        initTitlebar(getString(R.string.Adding_mode),
                true,
                true,
                R.drawable.fanhui, -1,
                null,
                null);

        initView();

        Drawable drawable = BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(mContext, R.drawable.wifi_product_bg));
        main.setBackgroundDrawable(drawable);

        // HostThread runs on its own thread and only clears host_uid and host_ip; it is started
        // before the listeners are attached.
        new HostThread().start();

        initListener();


    }

    @Override
    public void changeLang() {

    }

    private void initListener() {

        ll_new_product.setOnClickListener(this);
        ll_exist_product.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_new_product:
                intent.setClass(this, AddNewWifiProductActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_exist_product:
                intent.setClass(this, SteupCentroActivity.class);
                // Sends whatever host_uid holds at the moment of the click as a string-array-list
                // extra.
                intent.putStringArrayListExtra("host_uid", (ArrayList<String>) host_uid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // action方法,监听消息
    public void onEventMainThread(EventEntity eventEntity) {
        switch (eventEntity.getEventId()) {
            case 15:
                SelectWifiProductActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // HomeActivity is opened only when hList has entries; the screen then finishes either
            // way, and the key still reaches the superclass.
            if (this.hList.size() > 0) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class HostThread extends Thread {
        @Override
        public void run() {
            // Both lists are emptied from this background thread while the main thread may later
            // read host_uid in onClick.
            host_uid.clear();
            host_ip.clear();
        }
    }

    private void initView() {
        main = (RelativeLayout) findViewById(R.id.main);
        ll_new_product = (LinearLayout) findViewById(R.id.ll_new_product);
        ll_exist_product = (LinearLayout) findViewById(R.id.ll_exist_product);
    }
}
