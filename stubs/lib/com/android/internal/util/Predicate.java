// Stand-in for Android's hidden platform interface com.android.internal.util.Predicate, which Fresco 1.3
// refers to and the Android 15 runtime under Robolectric no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
