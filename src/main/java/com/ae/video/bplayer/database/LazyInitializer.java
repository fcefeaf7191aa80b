package com.ae.video.bplayer.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class LazyInitializer extends Lambda<PlaylistItemTable> implements Function0<PlaylistItemTable> {
   public static final LazyInitializer INSTANCE = new LazyInitializer();

   LazyInitializer() {
      super(0);
   }

   @Override
   @NotNull
   public final PlaylistItemTable invoke() {
      return PlaylistItemTable.Holder.INSTANCE.getInstance();
   }
}
