/*
 * The argument is how many seconds to move, not a target position.
 */
package com.ae.video.bplayer.callback;

/**
 * seek the player by a number of seconds (double tap on the overlay)
 * */

public interface SeekCallback {
   void seekBackward(long seconds);

   void seekForward(long seconds);
}
