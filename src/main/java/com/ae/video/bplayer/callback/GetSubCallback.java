/*
 * A search ends in one of two ways: a non-null list of results, or a call that carries no data.
 */
package com.ae.video.bplayer.callback;

import com.ae.video.bplayer.model.Subtitle;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Results of a subtitle search
 * */
public interface GetSubCallback {
   void onSubtitlesFound(@NotNull ArrayList<Subtitle> subtitles);

   void onNotFound();
}
