/*
 * Adds a full-width view, as tall as the platform status_bar_height dimension, at the top of the
 * decor view; it starts hidden, and the setters show it and give it a colour or drawable.
 */
package com.garteno.GreenSmartDamao.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area under a translucent status bar: a view of the status bar's height on top of
 * the window's decor view.
 */
public class SystemBarTintManager {
	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// When the platform has no such dimension the id is 0, so the view gets zero height and
		// tinting shows nothing.
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		statusBarTintView = new View(activity);
		// The decor view is a FrameLayout, so FrameLayout params with gravity TOP pin the view to
		// the window's top edge.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		// Each new manager adds one more view, so two managers on one activity stack two tint
		// views.
		decor.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}
}
