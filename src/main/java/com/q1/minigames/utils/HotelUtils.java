package com.q1.minigames.utils;

import java.util.Collection;

/**
 * Helpers for the country list adapters.
 */
public class HotelUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
