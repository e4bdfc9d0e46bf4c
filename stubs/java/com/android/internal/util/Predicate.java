/*
 * Stand-in for the platform interface com.android.internal.util.Predicate, which Fresco 0.x calls
 * and which Android no longer ships (removed in API 28).
 */
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
