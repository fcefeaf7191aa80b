package com.ae.video.bplayer.callback;

/**
 * callback delete file
 * */

public interface CallbackDeleteFile {
   void deleteFileSuccess();
}
