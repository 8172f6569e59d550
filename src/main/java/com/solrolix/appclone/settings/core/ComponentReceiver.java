package com.solrolix.appclone.settings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Broadcast receivers an option adds to the clone's manifest.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ComponentReceiver {
	// Class names of the broadcast receivers added to the clone's manifest; read by MyDetailFragment.
	String[] receivers();
}
