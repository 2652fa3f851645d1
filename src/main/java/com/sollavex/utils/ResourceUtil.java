/*
 * Looks up resources by name at run time via Resources.getIdentifier and turns each failure into a
 * fallback value. Ids fall back to -1, strings to null, and dimensions to the caller's default.
 * The Context overloads pass the context's own resources and package name.
 */
package com.sollavex.utils;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtil {
  private static final boolean isNonEmpty(final String name) {
    if (name != null && name.length() > 0) {
      return true;
    }
    return false;
  }

  public static int getResourceId(final Resources resources, final String packageName, final String type, final String name) {
    if (!isNonEmpty(name)) {
      return -1;
    }
    try {
      // getIdentifier returns 0 when nothing matches, which is why callers test id <= 0 rather
      // than only -1.
      return resources.getIdentifier(name, type, packageName);
    } catch (Exception e) {
      return -1;
    }
  }

  public static String getString(final Resources resources, final String packageName, final String name) {
    int id = getResourceId(resources, packageName, "string", name);
    // Covers both the -1 from an empty name and the 0 from an unknown one.
    if (id <= 0) {
      return null;
    }
    try {
      return resources.getString(id);
    } catch (Exception e) {
      return null;
    } catch (OutOfMemoryError e) {
      return null;
    }
  }

  public static String getString(final Context ctx, final String name) {
    return getString(ctx.getResources(), ctx.getPackageName(), name);
  }

  public static int getDimensionPixelSize(final Resources resources, final String packageName, final String name, final int defaultValue) {
    if (!isNonEmpty(name)) {
      return defaultValue;
    }
    try {
      int id = resources.getIdentifier(name, "dimen", packageName);
      if (id <= 0) {
        return defaultValue;
      }
      // Converts to whole pixels for the current display density; 10dp at density 2.0 gives 20.
      return resources.getDimensionPixelSize(id);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static int getDimensionPixelSize(final Context ctx, final String name, final int defaultValue) {
    return getDimensionPixelSize(ctx.getResources(), ctx.getPackageName(), name, defaultValue);
  }
}
