/*
 * Single-method callback that hands a non-null chosen File to its implementer.
 */
package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * choose file callback
 * */

public interface ChooseFileCallback {
   void chooseFile(@NotNull File file);
}
