// Stand-in for the app's obfuscated RxJava 1 name of rx.Observable, handing on to RxJava 1.3.8; not the real library.
package rx;

/** Observable: a(OnSubscribe) = create, b = subscribeOn, a(Scheduler) = observeOn, a(d_2) = subscribe. */
public class c_2<T> {
	/** OnSubscribe. */
	public interface a<T> {
		void call(i<? super T> subscriber);
	}

	private final Observable<T> observable;

	private c_2(Observable<T> observable) {
		this.observable = observable;
	}

	public static <T> c_2<T> a(final a<T> onSubscribe) {
		return new c_2<T>(Observable.unsafeCreate(new Observable.OnSubscribe<T>() {
			@Override
			public void call(Subscriber<? super T> subscriber) {
				onSubscribe.call(new i<T>(subscriber));
			}
		}));
	}

	public c_2<T> b(Scheduler scheduler) {
		return new c_2<T>(observable.subscribeOn(scheduler));
	}

	public c_2<T> a(Scheduler scheduler) {
		return new c_2<T>(observable.observeOn(scheduler));
	}

	public void a(d_2<T> observer) {
		observable.subscribe(observer);
	}
}
