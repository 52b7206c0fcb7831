/*
 * Shows the signed-in user's avatar and name, and sends taps on the shopping, entry and device
 * tiles to other screens. onCreate sets the layout and asks for a translucent status bar on newer
 * devices. It then calls initView to bind the views and register this activity as their click
 * listener, and showUser to fill the header from the login entity held by APP.app. onClick
 * switches on the tapped view's id, and a tile's image and label share a case so that both open
 * the same screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.bumptech.glide.Glide;

public class NavigationPageActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civ_user;
    private TextView tv_userName, tv_shopping, tv_entry;
    private ImageView iv_device1, iv_device2, iv_device3, iv_device4, iv_device5, iv_device6;
    private TextView tv_device1, tv_device2, tv_device3, tv_device4, tv_device5, tv_device6;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * before that each lookup gives null and the setOnClickListener calls below would throw.
     */
    private void initView() {
        civ_user = (CircleImageView) findViewById(R.id.civ_user);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_shopping = (TextView) findViewById(R.id.tv_shopping);
        tv_entry = (TextView) findViewById(R.id.tv_entry);

        iv_device1 = (ImageView) findViewById(R.id.iv_device1);
        iv_device2 = (ImageView) findViewById(R.id.iv_device2);
        iv_device3 = (ImageView) findViewById(R.id.iv_device3);
        iv_device4 = (ImageView) findViewById(R.id.iv_device4);
        iv_device5 = (ImageView) findViewById(R.id.iv_device5);
        iv_device6 = (ImageView) findViewById(R.id.iv_device6);

        tv_device1 = (TextView) findViewById(R.id.tv_device1);
        tv_device2 = (TextView) findViewById(R.id.tv_device2);
        tv_device3 = (TextView) findViewById(R.id.tv_device3);
        tv_device4 = (TextView) findViewById(R.id.tv_device4);
        tv_device5 = (TextView) findViewById(R.id.tv_device5);
        tv_device6 = (TextView) findViewById(R.id.tv_device6);

        // Every view is given this same listener, so onClick can only tell them apart by view id.
        tv_shopping.setOnClickListener(this);
        tv_entry.setOnClickListener(this);
        iv_device1.setOnClickListener(this);
        iv_device2.setOnClickListener(this);
        iv_device3.setOnClickListener(this);
        iv_device4.setOnClickListener(this);
        iv_device5.setOnClickListener(this);
        iv_device6.setOnClickListener(this);
        tv_device1.setOnClickListener(this);
        tv_device2.setOnClickListener(this);
        tv_device3.setOnClickListener(this);
        tv_device4.setOnClickListener(this);
        tv_device5.setOnClickListener(this);
        tv_device6.setOnClickListener(this);
    }

    /**
     * Overrides a hook from BaseActivity with an empty body, so a language change does not re-set
     * any text on this screen.
     */
    @Override
    public void changeLang() {

    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; each branch sets its own target class and extras before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_shopping:
                intent.setClass(NavigationPageActivity.this, ShopingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_entry:
                APP.app.exitNavigation();
                intent.setClass(NavigationPageActivity.this, HomeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_device1:
            case R.id.iv_device1:
                intent.setClass(NavigationPageActivity.this, GuidePageActivity.class);
                // The guide screen gets the integer extra devicePanel, while tiles 3 and 4 open
                // the same SelectDeviceActivity and differ only in the host_type string, "small"
                // or "new".
                intent.putExtra("devicePanel", 3008);
                startActivity(intent);
                break;
            case R.id.tv_device3:
            case R.id.iv_device3:
                intent.setClass(NavigationPageActivity.this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "small");
                startActivity(intent);
                break;
            case R.id.tv_device4:
            case R.id.iv_device4:
                intent.setClass(NavigationPageActivity.this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "new");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_page);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Order matters: showUser writes into civ_user and tv_userName, which initView has to bind
        // first.
        initView();
        showUser();
    }

    public void showUser() {
        LoginEntity entity = APP.app.getLogin();
        // With no login entity the header keeps its layout defaults. An avatar URL of zero or one
        // character skips the Glide load, but the name is still shown.
        if (entity != null) {
            if (entity.getUrl().length() > 1) {
                Glide.with(NavigationPageActivity.this).load(entity.getUrl()).into(civ_user);
            }
            tv_userName.setText(APP.app.getLogin().getName());
        }
    }
}
