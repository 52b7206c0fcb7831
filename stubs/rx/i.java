// Stand-in for the app's obfuscated RxJava 1 name of rx.Subscriber, handing on to RxJava 1.3.8; not the real library.
package rx;

/** Subscriber handed to an OnSubscribe (c_2.a). */
public final class i<T> {
	private final Subscriber<? super T> subscriber;

	i(Subscriber<? super T> subscriber) {
		this.subscriber = subscriber;
	}

	public void onNext(T t) {
		subscriber.onNext(t);
	}

	public void onCompleted() {
		subscriber.onCompleted();
	}
}
