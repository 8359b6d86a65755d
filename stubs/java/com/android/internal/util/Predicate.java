// Stand-in for the hidden platform interface com.android.internal.util.Predicate (removed from the SDK), needed at run time by Fresco 0.14.1.
package com.android.internal.util;

public interface Predicate<T> { boolean apply(T t); }
