/*
 * Hosts two child fragments in one container and switches between them with two tab labels, plus a
 * button that opens DeviceAddActivity. onCreateView wires the views, picks up any child fragments
 * the child FragmentManager already holds by tag, and then calls init to select the first tab.
 * setTabSelection hides every known child and then either adds the chosen one on first use under
 * its tag or shows the existing instance, all in one committed transaction. Each label's selected
 * state decides its text colour through textColorSelector.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.DeviceAddActivity;
import com.garteno.GreenSmartDamao.view.custompanle.ZZScUtil;

public class DeviceListFragment extends Fragment implements View.OnClickListener {

    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivAdd;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private DevicePageFragment devicePageFragment;
    private CameraFragment cameraFragment;

    /**
     * Null checks cover a tab that has never been opened, because a child is only created the
     * first time its tab is selected.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (devicePageFragment != null)
            fragmentTransaction.hide(devicePageFragment);
        if (cameraFragment != null)
            fragmentTransaction.hide(cameraFragment);
    }

    private void init() {
        tvLeft.setSelected(true);
        tvRight.setSelected(false);
        textColorSelector(tvLeft);
        textColorSelector(tvRight);
        setTabSelection(1);
    }

    /**
     * Page 1 is the device page and page 2 the camera page; any other value just hides both
     * children and commits. Each call begins a fresh transaction, so the field only ever holds the
     * most recent one.
     */
    private void setTabSelection(int page) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragment(fragmentTransaction);
        switch (page) {
            case 1:
                if (devicePageFragment == null) {
                    devicePageFragment = new DevicePageFragment();
                    // This tag must match the findFragmentByTag lookup in onCreateView, so a
                    // rebuilt view reuses this instance instead of adding a second copy to
                    // R.id.fLayout.
                    fragmentTransaction.add(R.id.fLayout, devicePageFragment, "devicePage");
                } else
                    fragmentTransaction.show(devicePageFragment);
                break;
            case 2:
                if (cameraFragment == null) {
                    cameraFragment = new CameraFragment();
                    fragmentTransaction.add(R.id.fLayout, cameraFragment, "camera");
                } else
                    fragmentTransaction.show(cameraFragment);
                break;

        }
        fragmentTransaction.commit();
    }

    /**
     * A selected label gets the same dark colour as the top bar background, and an unselected
     * label gets white.
     */
    private void textColorSelector(TextView tv) {
        if (tv.isSelected())
            tv.setTextColor(Color.parseColor("#383635"));
        else
            tv.setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                tvLeft.setSelected(true);
                tvRight.setSelected(false);
                textColorSelector(tvLeft);
                textColorSelector(tvRight);
                setTabSelection(1);
                break;
            case R.id.tv_right:
                tvLeft.setSelected(false);
                tvRight.setSelected(true);
                textColorSelector(tvLeft);
                textColorSelector(tvRight);
                setTabSelection(2);
                break;
            case R.id.iv_add:
                startActivity(new Intent(getActivity(), DeviceAddActivity.class));
                break;
        }
    }

    private LinearLayout ll_top_bottom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, null);
        ll_top_bottom = (LinearLayout) view.findViewById(R.id.ll_top_bottom);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);

        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        ll_top_bottom.setBackgroundColor(Color.parseColor("#383635"));
        // On API 19 and above the bar gets a 20dp top padding, converted to pixels by
        // ZZScUtil.dip2px.
        if (Build.VERSION.SDK_INT >= 19)
            ll_top_bottom.setPadding(0, ZZScUtil.dip2px(getActivity(), 20.0F), 0, 0);
        fragmentManager = getChildFragmentManager();
        // Children may already be attached to the child manager when the view is recreated, and
        // finding them by tag lets setTabSelection show them rather than add duplicates.
        devicePageFragment = (DevicePageFragment) fragmentManager.findFragmentByTag("devicePage");
        cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag("camera");
        // init must run after fragmentManager is assigned, because it goes on to setTabSelection,
        // which begins a transaction on it.
        init();
        return view;
    }
}
