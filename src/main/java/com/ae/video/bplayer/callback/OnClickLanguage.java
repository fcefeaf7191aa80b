/*
 * Callback receiving the non-null Language picked when the language changes.
 */
package com.ae.video.bplayer.callback;

import com.ae.video.bplayer.model.Language;

import org.jetbrains.annotations.NotNull;

/**
 * click on change language
 * */

public interface OnClickLanguage {
   void onClickLanguage(@NotNull Language lang);
}
