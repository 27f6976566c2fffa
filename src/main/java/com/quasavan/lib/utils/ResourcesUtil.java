package com.quasavan.lib.utils;

import android.content.Context;

/**
 * Looks up the host app's resources by name, so the SDK code needs no R class of its own.
 */
public class ResourcesUtil {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /** The id of a view, by its android:id name. */
    public static int getResources(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
