/*
 * A guide screen whose layout comes from the injection annotation. It holds an injected ViewPager,
 * a list for page views, an array with room for four image ids and four image views, and an empty
 * click handler.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.garteno.GreenSmartDamao.R;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.ac_guide)
public class GuideAc extends Activity implements View.OnClickListener {

	@InjectView
	private ViewPager pager;

	private List<View> views = new ArrayList<View>();
	private int[] images = new int[4];
	ImageView iv_1, iv_2, iv_3, iv_4;

	@Override
	public void onClick(View v) {
	}

}
