// Stand-in for the app's obfuscated RxJava 1 name of rx.schedulers.Schedulers, handing on to RxJava 1.3.8; not the real library.
package rx.e;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** Schedulers: a() = io(). */
public final class a {
	private a() {
	}

	public static Scheduler a() {
		return Schedulers.io();
	}
}
