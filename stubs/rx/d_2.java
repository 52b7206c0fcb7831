// Stand-in for the app's obfuscated RxJava 1 name of rx.Observer, handing on to RxJava 1.3.8; not the real library.
package rx;

/** Observer. */
public interface d_2<T> extends Observer<T> {
}
