/*
 * Stand-in for com.google.android.gms.common.internal.Preconditions (Play services' argument
 * checks, not served): checkArgument(boolean, Object) throws IllegalArgumentException with the
 * message when false.
 */
package com.google.android.gms.common.internal;

public class Preconditions {
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
