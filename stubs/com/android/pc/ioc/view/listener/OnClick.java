// Stand-in for LoonAndroid's com.android.pc.ioc.view.listener.OnClick, not the real library.
package com.android.pc.ioc.view.listener;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Click listener that calls target.method(View). */
public class OnClick implements View.OnClickListener {
	private final Object target;
	private final String method;

	public OnClick(Object target, String method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public void onClick(View v) {
		try {
			Method m = target.getClass().getMethod(method, View.class);
			m.setAccessible(true);
			m.invoke(target, v);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
