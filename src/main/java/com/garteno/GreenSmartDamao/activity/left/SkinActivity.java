/*
 * Shows three skin choices and keeps a marker image on the one that matches the skin stored in
 * APP.app. Tapping a row stores skin 1, 2 or 3, then show() redraws the markers from the stored
 * value, so the screen always reflects the stored skin. The activity registers with EventBus at
 * creation and unregisters on destroy. Event 160 makes it reapply the skin and system bar through
 * the base-class helpers.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;

public class SkinActivity extends BaseFragmentActivity implements View.OnClickListener {

    RelativeLayout rl_1;
    RelativeLayout rl_2;
    RelativeLayout rl_3;

    ImageView iv_1;
    ImageView iv_2;
    ImageView iv_3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy, so events stop arriving once
        // the activity is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);

        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);

        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        show();
        initTitlebar(getString(R.string.Skins), true, false, R.drawable.fanhui, -1, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only id 160 is handled; every other id is ignored.
     */
    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            case 160:
                skinShow();
                initSystemBar();
            default:
                break;
        }
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void changeLang() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                // Each row writes its skin number first and then redraws, so show() reads the
                // value just stored.
                APP.app.setSkin(1);
                show();
                break;
            case R.id.rl_2:
                APP.app.setSkin(2);
                show();
                break;
            case R.id.rl_3:
                APP.app.setSkin(3);
                show();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the skin back from APP.app rather than from the clicked row, so the markers match the
     * stored value even after an event-driven refresh.
     */
    void show() {
        // Every marker is hidden first, so at most one is visible; a stored skin outside 1 to 3
        // leaves all three hidden.
        iv_1.setVisibility(View.GONE);
        iv_2.setVisibility(View.GONE);
        iv_3.setVisibility(View.GONE);
        switch (APP.app.getSkin()) {
            case 1:
                iv_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
