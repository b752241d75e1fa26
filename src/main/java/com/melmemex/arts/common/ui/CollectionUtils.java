/*
 * Treats a null collection the same as one with no elements when testing for emptiness.
 */
package com.melmemex.arts.common.ui;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
