/*
 * Reports whether the native gav1JNI library can be loaded: class initialization registers the
 * module name and builds a LibraryLoader whose loadLibrary hook calls System.loadLibrary, and
 * isAvailable delegates to that loader.
 */
package com.google.android.exoplayer2.ext.av1;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.util.LibraryLoader;

/** Queries the underlying native library. */
public final class Gav1Library {

  private static final LibraryLoader gav1Loader;

  static {
    ExoPlayerLibraryInfo.registerModule("goog.exo.gav1");
    gav1Loader =
        new LibraryLoader("gav1JNI") {
          @Override
          protected void loadLibrary(String name) {
            System.loadLibrary(name);
          }
        };
  }

  private Gav1Library() {}

  /** Returns whether libgav1 is available. */
  public static boolean isAvailable() {
    return gav1Loader.isAvailable();
  }
}
