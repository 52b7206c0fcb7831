// Stand-in for LoonAndroid's com.android.pc.ioc.inject.InjectView, not the real library.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field Injector fills with the view of id value(), or of the id named like the field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int value() default -1;

	InjectBinder[] binders() default {};
}
