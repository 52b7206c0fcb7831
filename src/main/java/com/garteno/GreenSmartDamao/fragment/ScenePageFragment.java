/*
 * Hosts two child fragments in one container and switches between them with a two-tab header.
 * onCreateView binds the header views, looks up any child fragments already attached to the child
 * FragmentManager by their tags, and then calls init to select the first tab. onHiddenChanged
 * repeats init each time the page is shown again. A tab click updates the selected state and text
 * color of both labels, then setTabSelection hides every existing child and either adds the chosen
 * one or shows it. The add button opens SceneAddActivity and is visible only while the first tab
 * is active.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.SceneAddActivity;
import com.garteno.GreenSmartDamao.view.custompanle.ZZScUtil;

public class ScenePageFragment extends Fragment implements View.OnClickListener{

    private FragmentManager fragmentManager;
    private SceneFragment sceneFragment;
    private IftttFragment iftttFragment;
    /**
     * Replaced on every tab switch; each transaction is committed at the end of setTabSelection
     * and never reused.
     */
    private FragmentTransaction fragmentTransaction;
    private ImageView ivAdd;
    LinearLayout ll_top_bottom;
    private TextView tvLeft;
    private TextView tvRight;

    /**
     * Hiding both children before one is shown keeps at most one visible; the null checks skip a
     * child that has not been created yet.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction){
        if (sceneFragment != null){
            fragmentTransaction.hide(sceneFragment);
        }
        if (iftttFragment != null){
            fragmentTransaction.hide(iftttFragment);
        }
    }

    /**
     * Runs on view creation and whenever the page becomes visible again, so returning to this page
     * always lands on the first tab, whatever was chosen before.
     */
    private void init() {
        tvLeft.setSelected(true);
        tvRight.setSelected(false);
        textColorSelector(tvLeft);
        textColorSelector(tvRight);
        setTabSelection(1);
    }

    /**
     * Index 1 selects the scene child and 2 the ifttt child; any other value hides both and
     * commits, leaving the container empty. A child's first selection adds it under the tag
     * "scene" or "ifttt", the same tags onCreateView looks up, so an existing child is shown again
     * rather than added a second time.
     */
    private void setTabSelection(int index){
        fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragment(fragmentTransaction);
        switch (index){
            case 1:
                if (sceneFragment == null){
                    sceneFragment = new SceneFragment();
                    fragmentTransaction.add(R.id.fLayout, sceneFragment, "scene");
                }else {
                    fragmentTransaction.show(sceneFragment);
                }
                // The add button is tied to the first tab and is hidden again in case 2.
                ivAdd.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (iftttFragment == null){
                    iftttFragment = new IftttFragment();
                    fragmentTransaction.add(R.id.fLayout, iftttFragment, "ifttt");
                }else {
                    fragmentTransaction.show(iftttFragment);
                }
                ivAdd.setVisibility(View.GONE);
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * The selected label gets the same color as the header bar background set in onCreateView, and
     * the unselected one gets white; callers must set isSelected before calling this.
     */
    private void textColorSelector(TextView textView) {
        if (textView.isSelected()) {
            textView.setTextColor(Color.parseColor("#383635"));
        } else {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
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
                Intent intent = new Intent();
                intent.setClass(getActivity(), SceneAddActivity.class);
                // The add screen is opened with the "type" extra set to 0.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenepage,null);
        ll_top_bottom = (LinearLayout) view.findViewById(R.id.ll_top_bottom);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);

        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        ll_top_bottom.setBackgroundColor(Color.parseColor("#383635"));
        // On API 19 and above the header bar gets 20dp of top padding, converted to pixels by
        // ZZScUtil.dip2px.
        if (Build.VERSION.SDK_INT >= 19) {
            ll_top_bottom.setPadding(0, ZZScUtil.dip2px(getActivity(), 20), 0, 0);
        }

        // The child manager keeps both inner fragments owned by this fragment; the tag lookups
        // return children that already exist, or null on first creation, and setTabSelection uses
        // that null to choose between add and show.
        fragmentManager = getChildFragmentManager();
        sceneFragment = (SceneFragment) fragmentManager.findFragmentByTag("scene");
        iftttFragment = (IftttFragment) fragmentManager.findFragmentByTag("ifttt");
        init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the page re-runs init; hiding it does nothing.
        if (!hidden){
            init();
        }
    }
}
