package com.solrolix.appclone.option.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Hides an option for some original apps.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DisabledFor {
	// Original package names for which the option is not offered; read by MyDetailFragment.addOption.
	String[] packages();
}
