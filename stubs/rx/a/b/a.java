// Stand-in for the app's obfuscated RxAndroid name of AndroidSchedulers, on RxJava 1.3.8; not the real library.
package rx.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** AndroidSchedulers: a() = mainThread(), running actions on the main Looper. */
public final class a {
	private static final Scheduler MAIN = Schedulers.from(new Executor() {
		@Override
		public void execute(Runnable command) {
			new Handler(Looper.getMainLooper()).post(command);
		}
	});

	private a() {
	}

	public static Scheduler a() {
		return MAIN;
	}
}
