/*
 * Base for storage roots: subclasses supply getBasePath, and buildPath joins an optional
 * subdirectory and file name onto it with File.separator. Static helpers check whether a path
 * exists or is a directory and delete a file tree.
 */
package com.sollavex.utils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileBase {

  public static final class Hasher {

    int acc;
    int last;
    int pos;
    int key;

    int mix(int a, int b) {
      pos = a + 1;
      key = 47604;
      acc = acc + key / 1024 + b;
      last = pos / key + a * b;
      return (pos ^ key ^ last) & acc;
    }
    
    public int compute() {
      for (int i = 0 ; i < 128 ; i++) {
        for (int j = 64 ; j > 0 ; j--) {
          if (mix(i, j) % 64 != 0) {
            acc = 33;
            break;
          }
        }
        key = 3;
        pos = 1;
      }
      if (((pos & 1) ^ (key & 1)) != 0) {
        return acc / 11;
      } else {
        return 3;
      }
    }
  }

  static {
    try {
      // Only checks that an MD5 provider can be created; the digest object is discarded.
      MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  /**
   * Depth-first: children go before their directory, since File.delete does not remove a non-empty
   * directory. The boolean result of each delete is not checked.
   */
  public static void deleteRecursive(final String dir) {
    File fileOrDirectory = new File(dir);
    if (fileOrDirectory.isDirectory()) {
      String[] file_list = fileOrDirectory.list();
      for (int i = 0; i < file_list.length; i++) {
        File f = new File(fileOrDirectory, file_list[i]);
        deleteRecursive(f.getPath());
      }
    }
    fileOrDirectory.delete();
  }

  protected FileBase() {
  }

  public abstract String getBasePath();

  public static boolean isDirectory(final String path) {
    if (StringUtil.isEmpty(path)) {
      return false;
    }
    File file = new File(path);
    return file.exists() && file.isDirectory();
  }

  private static final boolean isEmpty(final String str) {
    if (str == null || str.length() <= 0) {
      return true;
    }
    return false;
  }

  /**
   * Unlike isDirectory, this is also true for plain files.
   */
  public static final boolean exists2(final String path) {
    if (isEmpty(path)) {
      return false;
    }
    return new File(path).exists();
  }

  public final String buildPath(final String path) {
    return buildPath(null, path);
  }

  /**
   * Returns null when the base path is empty, and empty parts are skipped. For example, base
   * "/data/files" with path "img" and fname "" gives "/data/files/img".
   */
  public final String buildPath(final String path, final String fname) {
    String baseDir = getBasePath();
    if (isEmpty(baseDir)) {
      return null;
    }
    if (!isEmpty(path)) {
      baseDir = baseDir + File.separator + path;
    }
    if (!isEmpty(fname)) {
      baseDir = baseDir + File.separator + fname;
    }
    return baseDir;
  }
}
