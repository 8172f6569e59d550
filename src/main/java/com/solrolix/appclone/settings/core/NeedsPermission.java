package com.solrolix.appclone.settings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Single-permission form of Permission; inherited so that it reaches the subclasses of the class it is on.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NeedsPermission {
	// A manifest permission the clone needs while the option is on; read by BaseAction.getPermissions().
	String permission();
}
