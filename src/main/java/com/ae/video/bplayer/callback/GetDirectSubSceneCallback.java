package com.ae.video.bplayer.callback;

import org.jetbrains.annotations.NotNull;

/**
 * Get link direct subtitle from subscene
 * */

public interface GetDirectSubSceneCallback {
   void getDirectSuccess(@NotNull String url);

   void getDirectError();
}
