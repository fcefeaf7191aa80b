/*
 * Shared by the recent and video lists; positions are adapter indexes.
 */
package com.ae.video.bplayer.callback;

/**
 * click and long click on a row of a list
 * */

public interface RecentItemListener {
   void onItemClick(int position);

   void onItemLongClick(int position);
}
