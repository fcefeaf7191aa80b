package com.ae.video.bplayer.callback;

import kotlin.Metadata;

/**
 * callback delete file
 * */

public interface CallbackDeleteFile {
   void deleteFileSuccess();
}
