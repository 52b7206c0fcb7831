// Stand-in for LoonAndroid's com.android.pc.ioc.event.EventBus (an EventBus 2 copy), not the real library.
package com.android.pc.ioc.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers each posted object to the subscriber methods whose one parameter accepts it:
 * onEvent (posting thread), onEventMainThread (main Looper), onEventBackgroundThread (a background
 * thread when posted from the main thread) and onEventAsync (always a background thread).
 */
public class EventBus {
	private static final EventBus defaultInstance = new EventBus();
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private final Map<Object, List<Method>> subscribers = new LinkedHashMap<Object, List<Method>>();

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public synchronized void register(Object subscriber) {
		List<Method> methods = new ArrayList<Method>();
		Set<String> seen = new HashSet<String>();
		// Subclass first, so an overriding method hides the one it overrides.
		for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
				break;
			}
			for (Method m : c.getDeclaredMethods()) {
				int mod = m.getModifiers();
				if (!m.getName().startsWith("onEvent") || !Modifier.isPublic(mod) || Modifier.isStatic(mod)
						|| m.isBridge() || m.isSynthetic() || m.getParameterTypes().length != 1) {
					continue;
				}
				String mode = m.getName().substring(7);
				if (!(mode.isEmpty() || mode.equals("MainThread") || mode.equals("BackgroundThread") || mode.equals("Async"))) {
					continue;
				}
				if (seen.add(m.getName() + ">" + m.getParameterTypes()[0].getName())) {
					m.setAccessible(true);
					methods.add(m);
				}
			}
		}
		// Registering an object again just replaces its methods here; EventBus 2 throws
		// EventBusException instead.
		subscribers.put(subscriber, methods);
	}

	public synchronized void unregister(Object subscriber) {
		if (subscribers.remove(subscriber) == null) {
			Log.w("Event", "Subscriber to unregister was not registered before: " + subscriber.getClass());
		}
	}

	private synchronized boolean isRegistered(Object subscriber) {
		return subscribers.containsKey(subscriber);
	}

	public void post(final Object event) {
		List<Object> targets = new ArrayList<Object>();
		synchronized (this) {
			for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
				for (Method m : e.getValue()) {
					if (m.getParameterTypes()[0].isInstance(event)) {
						targets.add(e.getKey());
						targets.add(m);
					}
				}
			}
		}
		boolean onMain = Looper.myLooper() == Looper.getMainLooper();
		for (int i = 0; i < targets.size(); i += 2) {
			final Object subscriber = targets.get(i);
			final Method method = (Method) targets.get(i + 1);
			String mode = method.getName().substring(7);
			// Queued deliveries are dropped if the subscriber has unregistered meanwhile.
			Runnable queued = new Runnable() {
				@Override
				public void run() {
					if (isRegistered(subscriber)) {
						invoke(subscriber, method, event);
					}
				}
			};
			if (mode.equals("MainThread") && !onMain) {
				new Handler(Looper.getMainLooper()).post(queued);
			} else if (mode.equals("Async") || (mode.equals("BackgroundThread") && onMain)) {
				// Background deliveries may run concurrently here; EventBus 2 runs them one at a
				// time on one background thread.
				executor.execute(queued);
			} else {
				// Events posted from inside a subscriber are delivered at once here; EventBus 2
				// queues them until the current delivery ends.
				invoke(subscriber, method, event);
			}
		}
	}

	private static void invoke(Object subscriber, Method method, Object event) {
		try {
			method.invoke(subscriber, event);
		} catch (InvocationTargetException e) {
			Log.e("Event", "Could not dispatch event: " + event.getClass() + " to subscribing class "
					+ subscriber.getClass(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Unexpected exception", e);
		}
	}
}
