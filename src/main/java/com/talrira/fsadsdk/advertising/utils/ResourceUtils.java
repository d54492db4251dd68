package com.talrira.fsadsdk.advertising.utils;

import android.content.Context;

/**
 * Finds the embedding app's resources by name: the SDK has no R class of its own.
 */
public class ResourceUtils {

    /** 0 when there is no such resource. */
    public static int getResourceIdByName(Context context, String packageName, String type, String name) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** The view id with this name in the app's R.id, 0 when there is none. */
    public static int getIdAssignedByR(Context context, String name) {
        return getResourceIdByName(context, context.getPackageName(), "id", name);
    }
}
