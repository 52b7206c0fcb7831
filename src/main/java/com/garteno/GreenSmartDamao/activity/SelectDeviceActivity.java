/*
 * Shows the second step of host setup, whose layout, texts and next screens depend on the
 * "host_type" string extra. onCreate reads that extra once and picks one of three setups: "new"
 * shows linearLayout4 and hides the animation area, while "small" and every other value show two
 * frame animations instead. In onClick, the same host_type, together with the big flag set here,
 * decides which activity each of the two option rows opens. The screen stays registered with the
 * EventBus from onCreate to onDestroy and closes itself when event 15 arrives.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {
    LinearLayout ll_youxian;
    LinearLayout ll_wuxian;
    private TextView tv_youxian;
    private TextView tv_wuxian;
    private List<String> host_uid = new ArrayList<>();
    private List<String> host_ip = new ArrayList<>();
    /**
     * Read only by onKeyDown, where a positive size sends the user to HomeActivity before this
     * screen closes.
     */
    private HostList hList = new HostList();
    private TextView tv_contentTitle;
    private RelativeLayout main;
    private ImageView imageView1;
    private ImageView imageView2;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawable1;
    /**
     * The default is replaced in onCreate by the intent extra; SelectHostTypeActivity sends
     * "wifi", "small" or "new".
     */
    private String host_type = "new";
    /**
     * 1 for the "new" flow and 0 for "small"; other types leave the field at its default 0. Only
     * the second option row passes it on, as the "big" extra to SteupCentroActivity.
     */
    private int big;
    LinearLayout linearLayout4;
    LinearLayout linearLayouttop;
    LinearLayout linearLayout_top2;
    LinearLayout linearLayoutcen;
    private TextView tv_cc;
    /**
     * Values for SelectAPDeviceActivity's "type" extra; the "small" flow sends a literal 6
     * instead.
     */
    private static final int TYPE_CONFIG_NEW_HOST = 4;
    private static final int TYPE_CONFIG_NEW_WIFI = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        // Registered here and unregistered in onDestroy, so event 15 can close this screen for as
        // long as it exists.
        EventBus.getDefault().register(this);

        ll_youxian = (LinearLayout) findViewById(R.id.ll_youxian);
        ll_wuxian = (LinearLayout) findViewById(R.id.ll_wuxian);
        tv_youxian = (TextView) findViewById(R.id.tv_youxian);
        tv_wuxian = (TextView) findViewById(R.id.tv_wuxian);
        tv_contentTitle = (TextView) findViewById(R.id.tv_contentTitle);
        tv_cc = (TextView) findViewById(R.id.tv_cc);
        main = (RelativeLayout) findViewById(R.id.main);
        imageView1 = (ImageView) findViewById(R.id.imageView14);
        imageView2 = (ImageView) findViewById(R.id.imageView15);
        linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
        linearLayout_top2 = (LinearLayout) findViewById(R.id.ll_top);
        linearLayouttop = (LinearLayout) findViewById(R.id.ll_top2);
        linearLayoutcen = (LinearLayout) findViewById(R.id.lltext);

        host_type = getIntent().getStringExtra("host_type");

        // Each branch calls equals on host_type, so the extra must be present; the final else
        // covers "wifi" and any value other than "new" or "small".
        if (host_type.equals("new")) {
            initTitlebar(getString(R.string.Setting_Host),
                    true,
                    false,
                    R.drawable.fanhui, -1,
                    null,
                    null);

            tv_contentTitle.setText(getString(R.string.Settings) + getString(R.string.Large));
            tv_cc.setText(getString(R.string.rb_text2));
            big = 1;

            tv_youxian.setText(LangRes.getString(getString(R.string.Configure_new)));
            tv_wuxian.setText(LangRes.getString(getString(R.string.Internet_new)));

            // Applies the "new" layout: the option panel is visible, and the animation images and
            // their surrounding layouts are gone.
            sethide();
        } else if (host_type.equals("small")) {
            initTitlebar(getString(R.string.Setting_Host),
                    true,
                    false,
                    R.drawable.fanhui, -1,
                    null,
                    null);

            tv_contentTitle.setText(getString(R.string.Settings) + getString(R.string.Small));

            big = 0;

            // The exact inverse of sethide: hides linearLayout4 and shows the animation area.
            linearLayout4.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            linearLayout_top2.setVisibility(View.VISIBLE);
            linearLayouttop.setVisibility(View.VISIBLE);
            linearLayoutcen.setVisibility(View.VISIBLE);

            tv_youxian.setText(LangRes.getString(getString(R.string.oncer)));
            tv_wuxian.setText(LangRes.getString(getString(R.string.ap)));

            // Both drawables are cast to AnimationDrawable, so animation_mm and animation_xx must
            // be frame-animation resources; start() runs them as soon as the screen is built.
            animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_mm);
            animationDrawable1 = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_xx);
            imageView1.setBackgroundDrawable(animationDrawable);
            imageView2.setBackgroundDrawable(animationDrawable1);

            animationDrawable.start();
            animationDrawable1.start();
        } else {
            // Reached for "wifi" and any unknown type. It uses a different title, sets no text on
            // tv_contentTitle or tv_cc, and leaves big at 0.
            initTitlebar(getString(R.string.settingwifi),
                    true,
                    false,
                    R.drawable.fanhui, -1,
                    null,
                    null);

            linearLayout4.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            linearLayout_top2.setVisibility(View.VISIBLE);
            linearLayouttop.setVisibility(View.VISIBLE);
            linearLayoutcen.setVisibility(View.VISIBLE);

            tv_youxian.setText(LangRes.getString(getString(R.string.oncer)));
            tv_wuxian.setText(LangRes.getString(getString(R.string.ap)));

            animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_mm);
            animationDrawable1 = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_xx);
            imageView1.setBackgroundDrawable(animationDrawable);
            imageView2.setBackgroundDrawable(animationDrawable1);

            animationDrawable.start();
            animationDrawable1.start();
        }

        // For every host type, the add_host image is decoded through BitmapFillet and wrapped as a
        // Drawable to fill the root layout's background.
        Drawable drawable = BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(mContext, R.drawable.add_host));
        main.setBackgroundDrawable(drawable);

        ll_youxian.setOnClickListener(this);
        ll_wuxian.setOnClickListener(this);
    }

    @Override
    public void changeLang() {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void leftClick() {
        // The title-bar back button only closes the screen, without the HomeActivity check that
        // the back key performs.
        finish();
    }

    @Override
    protected void rightClick() {
    }

    /**
     * First row: "new" opens SelectAPDeviceActivity with type 4, "small" and "wifi" open
     * AddNewWifiProductActivity, and any other value does nothing. Second row: "wifi" sends type
     * 5, "small" sends type 6, and every other value, "new" included, opens SteupCentroActivity
     * with big (1 when the type is "new").
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_youxian:
                if (host_type.equals("new")) {
                    intent.setClass(this, SelectAPDeviceActivity.class);
                    intent.putExtra("type", TYPE_CONFIG_NEW_HOST);
                    startActivity(intent);
                } else if (host_type.equals("small")) {
                    intent.setClass(this, AddNewWifiProductActivity.class);
                    startActivity(intent);
                } else if (host_type.equals("wifi")) {
                    intent.setClass(this, AddNewWifiProductActivity.class);
                    startActivity(intent);
                }


                break;


            case R.id.ll_wuxian:

                if (host_type.equals("wifi")) {
                    intent.setClass(this, SelectAPDeviceActivity.class);
                    intent.putExtra("type", TYPE_CONFIG_NEW_WIFI);
                    startActivity(intent);
                } else if (host_type.equals("small")) {
                    intent.setClass(this, SelectAPDeviceActivity.class);
                    intent.putExtra("type", 6);
                    startActivity(intent);
                } else {
                    intent.setClass(this, SteupCentroActivity.class);
                    intent.putExtra("big", big);
                    startActivity(intent);
                }


                break;

            default:
                break;
        }
    }

    // action方法,监听消息
    public void onEventMainThread(EventEntity eventEntity) {
        // Only event 15 is acted on. It finishes this activity, and the other two selection
        // screens finish on the same id, so one post closes all of them that are still registered.
        switch (eventEntity.getEventId()) {
            case 15:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, HomeActivity is opened first only when hList has entries; the screen then
        // finishes either way, and the key is still passed to the superclass afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (hList.size() > 0) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void sethide() {
        linearLayout4.setVisibility(View.VISIBLE);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        linearLayout_top2.setVisibility(View.GONE);
        linearLayouttop.setVisibility(View.GONE);
        linearLayoutcen.setVisibility(View.GONE);
    }

}
