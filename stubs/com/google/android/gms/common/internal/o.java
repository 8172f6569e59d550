/*
 * Stand-in for com.google.android.gms.common.internal.o (Play services' argument checks, not
 * served): b(boolean, String) throws IllegalArgumentException with the message when false.
 */
package com.google.android.gms.common.internal;

public class o {
    public static void b(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
