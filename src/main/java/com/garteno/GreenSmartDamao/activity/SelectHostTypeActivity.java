/*
 * Presents the host-type menu that starts the setup flow. onCreate inflates the layout and makes
 * the status bar translucent on API 19 and later. It then looks up the views and sets their texts,
 * draws the background, and attaches this activity as the click listener of all five controls.
 * Three entries open SelectDeviceActivity with a host_type extra of "wifi", "small" or "new"; one
 * opens BackupListActivity, and the back image closes the screen. Event 15 from the EventBus also
 * closes it.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.left.BackupListActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.litesuits.common.utils.BitmapUtil;

public class SelectHostTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvContent;
    private TextView tv_backup;
    private RelativeLayout main;
    private LinearLayout ll_small_host;
    private ImageView ivBack;
    private LinearLayout llWifiHost;
    private LinearLayout llNewHost;
    private TextView tvWifiHost;
    private TextView tvNewHost;
    private TextView tv_small_host;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_host_type);
        EventBus.getDefault().register(this);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check; older devices
        // keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView must run before the background and the listeners are set, since both
        // dereference fields that it fills.
        initView();
        Drawable drawable = BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(this, R.drawable.wifi_product_bg));
        main.setBackgroundDrawable(drawable);
        initListener();

    }

    /**
     * A single onClick serves every control and tells them apart by view id, so each view
     * registered here needs a matching case there.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        llWifiHost.setOnClickListener(this);
        llNewHost.setOnClickListener(this);
        tv_backup.setOnClickListener(this);
        ll_small_host.setOnClickListener(this);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llWifiHost = (LinearLayout) findViewById(R.id.ll_wifi_host);
        llNewHost = (LinearLayout) findViewById(R.id.ll_new_host);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvWifiHost = (TextView) findViewById(R.id.tv_wifi_host);
        tvNewHost = (TextView) findViewById(R.id.tv_new_host);
        main = (RelativeLayout) findViewById(R.id.main);
        tv_backup = (TextView) findViewById(R.id.tv_backup);
        ll_small_host = (LinearLayout) findViewById(R.id.ll_small_host);
        tv_small_host = (TextView) findViewById(R.id.tv_small_host);

        // Texts come straight from string resources here, whereas SelectDeviceActivity passes its
        // option texts through LangRes.
        tvContent.setText(getString(R.string.Wi_FI));
        tvWifiHost.setText(getString(R.string.Wifi_product));
        tvNewHost.setText(getString(R.string.deploy));
        tv_small_host.setText(getString(R.string.oo));
        tv_backup.setText(getString(R.string.Restore));

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_backup:
                intent.setClass(this, BackupListActivity.class);
                startActivity(intent);
                break;

            // SelectDeviceActivity compares host_type against these exact literals, so changing
            // one here changes which layout and routes that screen picks.
            case R.id.ll_wifi_host:
                intent.setClass(this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "wifi");
                startActivity(intent);
                break;

            case R.id.ll_small_host:
                intent.setClass(this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "small");
                startActivity(intent);
                break;

            case R.id.ll_new_host:
                intent.setClass(this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "new");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering, even after super.onDestroy, still removes the subscription, so the bus
        // stops delivering event 15 to a destroyed screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    // action方法,监听消息
    public void onEventMainThread(EventEntity eventEntity) {
        // Id 15 is the same event on which SelectDeviceActivity and SelectWifiProductActivity
        // finish.
        switch (eventEntity.getEventId()) {
            case 15:
                SelectHostTypeActivity.this.finish();
                break;
            default:
                break;
        }
    }

}
