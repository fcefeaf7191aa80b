package com.ae.video.bplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ae.video.bplayer.model.PlayList;
import com.ae.video.bplayer.model.PlaylistItem;
import com.ae.video.bplayer.model.RecentLocal;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

@Metadata(
        d1 = "\u0000b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\b\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\t\u0018\u0000 72\u00020\u0001:\u00017B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004J\u000e\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bJ\u0010\u0010\f\u001a\u00020\t2\b\u0010\r\u001a\u0004\u0018\u00010\u000eJ\u000e\u0010\u000f\u001a\u00020\t2\u0006\u0010\u0010\u001a\u00020\u0006J\u0016\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0006J\u0010\u0010\u0016\u001a\u00020\u00122\b\u0010\u0015\u001a\u0004\u0018\u00010\u0006J\u000e\u0010\u0017\u001a\u00020\u00142\u0006\u0010\u0013\u001a\u00020\u0014J\u0016\u0010\u0018\u001a\u00020\u00142\u0006\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0006J\u0010\u0010\u0019\u001a\u00020\u00142\b\u0010\u0015\u001a\u0004\u0018\u00010\u0006J\u0017\u0010\u001a\u001a\u0004\u0018\u00010\u00142\b\u0010\u001b\u001a\u0004\u0018\u00010\u0006¢\u0006\u0002\u0010\u001cJ\"\u0010\u001d\u001a\u0016\u0012\u0006\u0012\u0004\u0018\u00010\u000b0\u001ej\n\u0012\u0006\u0012\u0004\u0018\u00010\u000b`\u001f2\u0006\u0010\u0013\u001a\u00020\u0014J*\u0010 \u001a\u0016\u0012\u0006\u0012\u0004\u0018\u00010\u000b0\u001ej\n\u0012\u0006\u0012\u0004\u0018\u00010\u000b`\u001f2\u0006\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0006J\u001a\u0010!\u001a\u0016\u0012\u0006\u0012\u0004\u0018\u00010\"0\u001ej\n\u0012\u0006\u0012\u0004\u0018\u00010\"`\u001fJ\u001a\u0010#\u001a\u0016\u0012\u0006\u0012\u0004\u0018\u00010\u000e0\u001ej\n\u0012\u0006\u0012\u0004\u0018\u00010\u000e`\u001fJ\u0010\u0010$\u001a\u00020%2\b\u0010&\u001a\u0004\u0018\u00010\u0006J\u0012\u0010'\u001a\u0004\u0018\u00010\u000e2\b\u0010(\u001a\u0004\u0018\u00010\u0006J\u000e\u0010)\u001a\u00020\u00122\u0006\u0010\u0010\u001a\u00020\u0006J\u000e\u0010*\u001a\u00020\u00122\u0006\u0010+\u001a\u00020\u0014J\u0010\u0010,\u001a\u00020\u00122\b\u0010\u001b\u001a\u0004\u0018\u00010\u0006J\u0012\u0010-\u001a\u00020\t2\b\u0010.\u001a\u0004\u0018\u00010/H\u0016J \u00100\u001a\u00020\t2\u0006\u0010.\u001a\u00020/2\u0006\u00101\u001a\u00020\u00142\u0006\u00102\u001a\u00020\u0014H\u0016J \u00103\u001a\u00020\t2\u0006\u0010\u0010\u001a\u00020\u00062\b\u0010\u0015\u001a\u0004\u0018\u00010\u00062\u0006\u00104\u001a\u00020\u0006J\u0016\u00105\u001a\u00020\t2\u0006\u0010\u0010\u001a\u00020\u00062\u0006\u00106\u001a\u00020\u0014R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\u0003X\u0082\u000e¢\u0006\u0002\n\u0000¨\u00068",
        d2 = {"Lcom/ae/video/bplayer/database/DatabaseHelper;", "Landroid/database/sqlite/SQLiteOpenHelper;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "DB_PATH", "", "mContext", "addItemToPlayList", "", "item", "Lcom/ae/video/bplayer/model/PlaylistItem;", "addOrUpdateRecent", "recent", "Lcom/ae/video/bplayer/model/RecentLocal;", "addPlayList", "name", "checkExistItemPlaylist", "", "playListId", "", "videoId", "checkExistItemPlaylistByVideoId", "deletePlayList", "deletePlayListItem", "deletePlaylistItemByVideoId", "deleteRecent", "mFilmID", "(Ljava/lang/String;)Ljava/lang/Integer;", "getAllItemFromPlaylist", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "getAllItemFromPlaylistSkipVideo", "getAllPlayList", "Lcom/ae/video/bplayer/model/PlayList;", "getAllRecent", "getPlayPos", "", "filmID", "getRecentFromMoviesID", "mMoviesID", "isPlayListExists", "isPlayListExistsId", "id", "isRecent", "onCreate", "db", "Landroid/database/sqlite/SQLiteDatabase;", "onUpgrade", "oldVersion", "newVersion", "updateNameItemPlaylist", "newPath", "updateNamePlayList", "idPlayList", "Companion", "demo_withDecoderExtensionsRelease"},
        k = 1,
        mv = {1, 7, 1},
        xi = 48
)
public final class DatabaseHelper extends SQLiteOpenHelper {
   @Nullable
   private Context mContext;
   @Nullable
   private String dbPath;
   private static final int DATABASE_VERSION = 3;
   @NotNull
   private static final String DATABASE_NAME = "BPlayerDatabase";
   @NotNull
   public static final DatabaseHelper.Companion Companion = new DatabaseHelper.Companion((DefaultConstructorMarker)null);

   public final void updateNamePlayList(@NotNull String name, int playListId) {
      Intrinsics.checkNotNullParameter(name, "name");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlayListTable.Companion.getInstanceLazy().updatePlayList(name, playListId, db);
   }

   public final void addItemToPlayList(@NotNull PlaylistItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlaylistItemTable.Companion.getLazyInstance().addItemToPlayList(item, db);
   }

   public final void addOrUpdateRecent(@Nullable RecentLocal recent) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      if (recent != null) {
         RecentTable.Companion.getInstanceLazy().saveRecent(recent, db);
      }

      db.close();
   }

   public final void addPlayList(@NotNull String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlayListTable.Companion.getInstanceLazy().addPlayList(name, db);
   }

   public final boolean checkExistItemPlaylist(int playListId, @NotNull String videoId) {
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlaylistItemTable.Companion.getLazyInstance().checkExist(playListId, videoId, db);
   }

   public final boolean checkExistItemPlaylistByVideoId(@Nullable String videoId) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlaylistItemTable.Companion.getLazyInstance().checkExistVideoId(videoId, db);
   }

   public final int deletePlayList(int playListId) {
      SQLiteDatabase db = this.getWritableDatabase();
      PlayListTable playListTable = PlayListTable.Companion.getInstanceLazy();
      Intrinsics.checkNotNullExpressionValue(db, "db");
      return playListTable.deleteItem(playListId, db);
   }

   public final int deletePlayListItem(int playListId, @NotNull String videoId) {
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      SQLiteDatabase db = this.getWritableDatabase();
      PlaylistItemTable playlistItemTable = PlaylistItemTable.Companion.getLazyInstance();
      Intrinsics.checkNotNullExpressionValue(db, "db");
      return playlistItemTable.deleteItem(playListId, videoId, db);
   }

   public final int deletePlaylistItemByVideoId(@Nullable String videoId) {
      SQLiteDatabase db = this.getWritableDatabase();
      PlaylistItemTable playlistItemTable = PlaylistItemTable.Companion.getLazyInstance();
      Intrinsics.checkNotNullExpressionValue(db, "db");
      return playlistItemTable.deleteItemWithVideoId(videoId, db);
   }

   @Nullable
   public final Integer deleteRecent(@Nullable String mFilmID) {
      SQLiteDatabase db = this.getWritableDatabase();
      Integer result;
      if (mFilmID != null) {
         RecentTable recentTable = RecentTable.Companion.getInstanceLazy();
         Intrinsics.checkNotNullExpressionValue(db, "db");
         result = recentTable.deleteRecent(mFilmID, db);
      } else {
         result = null;
      }

      return result;
   }

   @NotNull
   public final ArrayList<PlaylistItem> getAllItemFromPlaylist(int playListId) {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      db.beginTransaction();
      ArrayList<PlaylistItem> items = PlaylistItemTable.Companion.getLazyInstance().getAllItemFromPlaylist(playListId, db);
      db.endTransaction();
      return items;
   }

   @NotNull
   public final ArrayList<PlaylistItem> getAllItemFromPlaylistSkipVideo(int playListId, @NotNull String videoId) {
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      db.beginTransaction();
      ArrayList<PlaylistItem> items = PlaylistItemTable.Companion.getLazyInstance().getAllItemFromPlaylistSkipVideoId(playListId, videoId, db);
      db.endTransaction();
      return items;
   }

   @NotNull
   public final ArrayList<PlayList> getAllPlayList() {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      db.beginTransaction();
      ArrayList<PlayList> playLists = PlayListTable.Companion.getInstanceLazy().getAllItem(db);
      db.endTransaction();
      return playLists;
   }

   @Override
   public void onCreate(@Nullable SQLiteDatabase db) {
      if (db != null) {
         RecentTable.Companion.getInstanceLazy().createTable(db);
         PlayListTable.Companion.getInstanceLazy().createTable(db);
         PlaylistItemTable.Companion.getLazyInstance().createTable(db);
      }

   }

   // Drops every table and creates them again
   @Override
   public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
      Intrinsics.checkNotNullParameter(db, "db");
      db.execSQL("DROP TABLE IF EXISTS " + RecentTable.Companion.getInstanceLazy().getTableName());
      db.execSQL("DROP TABLE IF EXISTS " + PlayListTable.Companion.getInstanceLazy().getTableName());
      db.execSQL("DROP TABLE IF EXISTS " + PlaylistItemTable.Companion.getLazyInstance().getTableName());
      this.onCreate(db);
   }

   @NotNull
   public final ArrayList<RecentLocal> getAllRecent() {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      db.beginTransaction();
      ArrayList<RecentLocal> recents = RecentTable.Companion.getInstanceLazy().getAllRecent(db);
      Intrinsics.checkNotNull(recents);
      db.endTransaction();
      return recents;
   }

   public final long getPlayPos(@Nullable String filmID) {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      Long playPos = filmID != null ? RecentTable.Companion.getInstanceLazy().getPlayPosition(filmID, db) : null;
      Intrinsics.checkNotNull(playPos);
      long result = (long)playPos;
      db.close();
      return result;
   }

   @Nullable
   public final RecentLocal getRecentFromMoviesID(@Nullable String mMoviesID) {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      RecentLocal result = null;
      if (mMoviesID != null) {
         result = RecentTable.Companion.getInstanceLazy().getRecentById(mMoviesID, db);
      }

      db.close();
      return result;
   }

   public final boolean isPlayListExists(@NotNull String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlayListTable.Companion.getInstanceLazy().checkExistNamePlayList(name, db);
   }

   public final boolean isPlayListExistsId(int id) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlayListTable.Companion.getInstanceLazy().checkExistIdPlayList(id, db);
   }

   public final boolean isRecent(@Nullable String videoId) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      boolean result = videoId != null && RecentTable.Companion.getInstanceLazy().checkExist(videoId, db);
      db.close();
      return result;
   }

   public final void updateNameItemPlaylist(@NotNull String name, @Nullable String videoId, @NotNull String newPath) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(newPath, "newPath");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlaylistItemTable.Companion.getLazyInstance().updateNamePlaylistItem(videoId, name, newPath, db);
   }

   public DatabaseHelper(@NotNull Context context) {
      super(context, DATABASE_NAME, (SQLiteDatabase.CursorFactory)null, DATABASE_VERSION);
      String path = "/data/data/" + context.getPackageName() + "/databases/";
      if (Build.VERSION.SDK_INT >= 17) {
         path = context.getApplicationInfo().dataDir + "/databases/";
      }

      this.dbPath = path;
      this.mContext = context;
   }

   @Metadata(
           d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\b\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082T¢\u0006\u0002\n\u0000¨\u0006\u0007"},
           d2 = {"Lcom/ae/video/bplayer/database/DatabaseHelper$Companion;", "", "()V", "DATABASE_NAME", "", "DATABASE_VERSION", "", "demo_withDecoderExtensionsRelease"},
           k = 1,
           mv = {1, 7, 1},
           xi = 48
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
