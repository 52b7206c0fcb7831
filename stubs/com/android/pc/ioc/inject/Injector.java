// Stand-in for LoonAndroid's activity injection (done there from its Application), not the real library.
package com.android.pc.ioc.inject;

import android.app.Activity;
import android.view.View;

import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets the @InjectLayer layout, fills the @InjectView fields, binds their listeners and then calls
 * the @InjectInit methods. Activities without @InjectLayer are left alone.
 */
public final class Injector {
	private Injector() {
	}

	public static void inject(Activity activity) {
		Class<?> c = activity.getClass();
		InjectLayer layer = c.getAnnotation(InjectLayer.class);
		if (layer == null) {
			return;
		}
		activity.setContentView(layer.value());
		try {
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv == null) {
					continue;
				}
				int id = iv.value() != -1 ? iv.value()
						: activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
				View view = activity.findViewById(id);
				f.setAccessible(true);
				f.set(activity, view);
				for (InjectBinder b : iv.binders()) {
					for (Class<?> l : b.listeners()) {
						if (l == OnClick.class) {
							view.setOnClickListener(new OnClick(activity, b.method()));
						}
					}
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectInit.class)) {
					m.setAccessible(true);
					m.invoke(activity);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
