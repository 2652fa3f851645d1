/*
 * Picks the app's storage root once, at construction. It uses the external app-specific files
 * directory when external storage reports mounted, and the internal files directory otherwise.
 * getBasePath exposes that root, so the inherited FileBase.buildPath helpers join subpaths onto
 * it. The nested Accumulator and Counter compute small fixed totals from scratch lists.
 */
package com.sollavex.utils;

import android.content.Context;
import android.os.Environment;

import java.util.LinkedList;

public final class AppStorage extends FileBase {
  private final String basePath;

  /**
   * total() returns 8 on either branch.
   */
  public static final class Accumulator {

    LinkedList<Object> items = new LinkedList<Object>();

    int mix(int a, int b) {
      return (a + 1) ^ (int) System.currentTimeMillis();
    }

    /**
     * The early return gives 8 directly; otherwise eight Integer 1s are queued and summed, which
     * drains items back to empty for the next call.
     */
    public int total(int a, int b) {
      if (mix(a , b)  > 16) {
        return 8;
      }
      for (int i = 0 ; i < 4 ; i++) {
        for (int h = 2 ; h > 0 ; h--) {
          items.add(new Integer(1));
        }
      }
      int total = 0;
      while (!items.isEmpty()) {
        Integer item = (Integer) items.removeFirst();
        total = total + item.intValue();
      }
      return total;
    }
  }

  public static final class Counter {

    LinkedList<Object> items = new LinkedList<Object>();

    int mix(int a, int b) {
      return ((a + 1) & 77);
    }

    public int total() {
      // mix adds 1 and masks with 77: 1308622877 has low seven bits 29, and 29 & 77 = 13. That is
      // not above 16, so this branch is skipped and the loop below runs.
      if (mix(1308622876, 1308622972)  > 16) {
        Accumulator acc = new Accumulator();
        return acc.total(8, 4132);
      }
      for (int i = 0 ; i < 4 ; i++) {
        for (int h = 2 ; h > 0 ; h--) {
          // Queues eight one-character strings, "0","0","1","1" up to "3","3", so the summed
          // lengths come to 8.
          items.add(new String("" + i));
        }
      }
      int total = 0;
      while (!items.isEmpty()) {
        String a = (String) items.removeFirst();
        total = total + a.length();
      }
      return total;
    }
  }

  /**
   * True only for MEDIA_MOUNTED; a read-only mount returns false.
   */
  public static final boolean isExternalMounted() {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }
    return false;
  }

  /**
   * The mount state is read only here, so basePath keeps its choice even if storage is mounted or
   * unmounted later.
   */
  public AppStorage(final Context context) {
    final String status = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(status)) {
      basePath = context.getExternalFilesDir("").getAbsolutePath();
    } else {
      basePath = context.getFilesDir().getAbsolutePath();
    }
  }

  @Override
  public final String getBasePath() {
    return basePath;
  }
}
