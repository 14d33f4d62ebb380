/*
 * Each nested class names one resource type and resolves a name with Resources.getIdentifier
 * against the context's package, which returns 0 when no resource has that name.
 */
package com.bratanix.launcher.util;

import android.content.Context;

/**
 * Finds resources by name in the calling context's package, so that library code needs no R class
 * of its own.
 */
public final class RU {

    private static int identifier(Context context, String name, String type) {
        // Looks up in the context's package, so library code resolves the app's resources rather
        // than its own.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static final class layout {
        public static int name(Context context, String name) {
            return identifier(context, name, "layout");
        }
    }

    public static final class drawable {
        public static int name(Context context, String name) {
            return identifier(context, name, "drawable");
        }
    }

    public static final class id {
        public static int name(Context context, String name) {
            return identifier(context, name, "id");
        }
    }

    /**
     * Styleables have no Resources lookup, so they are read from the app's R$styleable class.
     */
    public static final class styleable {
        public static int[] idsname(Context context, String name) {
            // A field that isn't an int[] throws ClassCastException here, outside the wrapping in
            // field.
            return (int[]) field(context, name);
        }

        public static int name(Context context, String name) {
            return (Integer) field(context, name);
        }

        private static Object field(Context context, String name) {
            try {
                // Loads the app's generated R$styleable class through the context's class loader
                // and reads a static field; any lookup failure becomes an IllegalArgumentException
                // naming the field.
                return Class.forName(context.getPackageName() + ".R$styleable", true, context.getClassLoader())
                        .getField(name).get(null);
            } catch (Exception e) {
                throw new IllegalArgumentException("No styleable " + name, e);
            }
        }
    }
}
