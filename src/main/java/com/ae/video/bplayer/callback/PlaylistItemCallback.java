/*
 * Positions are adapter indexes, read when the row was touched.
 */
package com.ae.video.bplayer.callback;

/**
 * click on a video of a playlist, and on its menu
 * */

public interface PlaylistItemCallback {
   void onItemClick(int position);

   void onItemMenu(int position);
}
