/*
 * Keeps one shared stack of open activities. push adds an activity on top, and removeActivity
 * drops that exact instance wherever it sits in the stack.
 */
package com.garteno.GreenSmartDamao;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities (all but HomeActivity).
 */
public class ActivityStack {
	private static final ActivityStack instance = new ActivityStack();
	private final Stack<Activity> stack = new Stack<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public void push(Activity activity) {
		stack.push(activity);
	}

	public void removeActivity(Activity activity) {
		stack.remove(activity);
	}
}
