/*
 * Null-safe emptiness checks. A null collection or map counts as empty, so callers need no
 * separate null test.
 */
package com.belnevia.msc.utils;

import java.util.Collection;
import java.util.Map;

public final class CollectionsUtil {

    private CollectionsUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
