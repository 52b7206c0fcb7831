// Stand-in for LoonAndroid's com.android.pc.ioc.inject.InjectBinder, not the real library.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Binds the injected view's listeners (e.g. OnClick) to the activity method named method(). */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectBinder {
	String method();

	Class<?>[] listeners();
}
