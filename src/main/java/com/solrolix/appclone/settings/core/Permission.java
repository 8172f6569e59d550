package com.solrolix.appclone.settings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Manifest permissions an option adds to the clone.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Permission {
	// Manifest permissions the clone needs while the option is on; read by BaseAction.getPermissions().
	String[] value();
}
