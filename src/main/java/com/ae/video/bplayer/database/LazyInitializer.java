package com.ae.video.bplayer.database;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

@Metadata(
   mv = {1, 7, 1},
   k = 3,
   xi = 48,
   d1 = {"\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"},
   d2 = {"<anonymous>", "Lcom/ae/video/bplayer/database/ItemListTable;", "invoke"}
)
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
