package com.ae.video.bplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ae.video.bplayer.model.PlayList;
import com.ae.video.bplayer.model.PlaylistItem;
import com.ae.video.bplayer.model.RecentLocal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper {
   @Nullable
   private Context mContext;
   @Nullable
   private String dbPath;
   private static final int DATABASE_VERSION = 3;
   @NotNull
   private static final String DATABASE_NAME = "BPlayerDatabase";
   @NotNull
   public static final DatabaseHelper.Companion Companion = new DatabaseHelper.Companion(null);

   public final void updateNamePlayList(@NotNull String name, int playListId) {
      Intrinsics.checkNotNullParameter(name, "name");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlayListTable.Companion.getInstance().updatePlayList(name, playListId, db);
   }

   public final void addItemToPlayList(@NotNull PlaylistItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlaylistItemTable.Companion.getInstance().addItemToPlayList(item, db);
   }

   public final void addOrUpdateRecent(@Nullable RecentLocal recent) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      if (recent != null) {
         RecentTable.Companion.getInstance().saveRecent(recent, db);
      }

      db.close();
   }

   public final void addPlayList(@NotNull String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlayListTable.Companion.getInstance().addPlayList(name, db);
   }

   public final boolean checkExistItemPlaylist(int playListId, @NotNull String videoId) {
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlaylistItemTable.Companion.getInstance().checkExist(playListId, videoId, db);
   }

   public final boolean checkExistItemPlaylistByVideoId(@Nullable String videoId) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlaylistItemTable.Companion.getInstance().checkExistVideoId(videoId, db);
   }

   public final int deletePlayList(int playListId) {
      SQLiteDatabase db = this.getWritableDatabase();
      PlayListTable playListTable = PlayListTable.Companion.getInstance();
      Intrinsics.checkNotNullExpressionValue(db, "db");
      return playListTable.deleteItem(playListId, db);
   }

   public final int deletePlayListItem(int playListId, @NotNull String videoId) {
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      SQLiteDatabase db = this.getWritableDatabase();
      PlaylistItemTable playlistItemTable = PlaylistItemTable.Companion.getInstance();
      Intrinsics.checkNotNullExpressionValue(db, "db");
      return playlistItemTable.deleteItem(playListId, videoId, db);
   }

   public final int deletePlaylistItemByVideoId(@Nullable String videoId) {
      SQLiteDatabase db = this.getWritableDatabase();
      PlaylistItemTable playlistItemTable = PlaylistItemTable.Companion.getInstance();
      Intrinsics.checkNotNullExpressionValue(db, "db");
      return playlistItemTable.deleteItemWithVideoId(videoId, db);
   }

   @Nullable
   public final Integer deleteRecent(@Nullable String mFilmID) {
      SQLiteDatabase db = this.getWritableDatabase();
      Integer result;
      if (mFilmID != null) {
         RecentTable recentTable = RecentTable.Companion.getInstance();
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
      ArrayList<PlaylistItem> items = PlaylistItemTable.Companion.getInstance().getAllItemFromPlaylist(playListId, db);
      db.endTransaction();
      return items;
   }

   @NotNull
   public final ArrayList<PlaylistItem> getAllItemFromPlaylistSkipVideo(int playListId, @NotNull String videoId) {
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      db.beginTransaction();
      ArrayList<PlaylistItem> items = PlaylistItemTable.Companion.getInstance().getAllItemFromPlaylistSkipVideoId(playListId, videoId, db);
      db.endTransaction();
      return items;
   }

   @NotNull
   public final ArrayList<PlayList> getAllPlayList() {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      db.beginTransaction();
      ArrayList<PlayList> playLists = PlayListTable.Companion.getInstance().getAllItem(db);
      db.endTransaction();
      return playLists;
   }

   @Override
   public void onCreate(@Nullable SQLiteDatabase db) {
      if (db != null) {
         RecentTable.Companion.getInstance().createTable(db);
         PlayListTable.Companion.getInstance().createTable(db);
         PlaylistItemTable.Companion.getInstance().createTable(db);
      }

   }

   // Drops every table and creates them again
   @Override
   public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
      Intrinsics.checkNotNullParameter(db, "db");
      db.execSQL("DROP TABLE IF EXISTS " + RecentTable.Companion.getInstance().getTableName());
      db.execSQL("DROP TABLE IF EXISTS " + PlayListTable.Companion.getInstance().getTableName());
      db.execSQL("DROP TABLE IF EXISTS " + PlaylistItemTable.Companion.getInstance().getTableName());
      this.onCreate(db);
   }

   @NotNull
   public final ArrayList<RecentLocal> getAllRecent() {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      db.beginTransaction();
      ArrayList<RecentLocal> recents = RecentTable.Companion.getInstance().getAllRecent(db);
      Intrinsics.checkNotNull(recents);
      db.endTransaction();
      return recents;
   }

   public final long getPlayPos(@Nullable String filmID) {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      Long playPos = filmID != null ? RecentTable.Companion.getInstance().getPlayPosition(filmID, db) : 0L;
      Intrinsics.checkNotNull(playPos);
      long result = playPos;
      db.close();
      return result;
   }

   @Nullable
   public final RecentLocal getRecentFromMoviesID(@Nullable String mMoviesID) {
      SQLiteDatabase db = this.getReadableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.readableDatabase");
      RecentLocal result = null;
      if (mMoviesID != null) {
         result = RecentTable.Companion.getInstance().getRecentById(mMoviesID, db);
      }

      db.close();
      return result;
   }

   public final boolean isPlayListExists(@NotNull String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlayListTable.Companion.getInstance().checkExistNamePlayList(name, db);
   }

   public final boolean isPlayListExistsId(int id) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      return PlayListTable.Companion.getInstance().checkExistIdPlayList(id, db);
   }

   public final boolean isRecent(@Nullable String videoId) {
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      boolean result = videoId != null && RecentTable.Companion.getInstance().checkExist(videoId, db);
      db.close();
      return result;
   }

   public final void updateNameItemPlaylist(@NotNull String name, @Nullable String videoId, @NotNull String newPath) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(newPath, "newPath");
      SQLiteDatabase db = this.getWritableDatabase();
      Intrinsics.checkNotNullExpressionValue(db, "this.writableDatabase");
      PlaylistItemTable.Companion.getInstance().updateNamePlaylistItem(videoId, name, newPath, db);
   }

   public DatabaseHelper(@NotNull Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      String path = "/data/data/" + context.getPackageName() + "/databases/";
      if (Build.VERSION.SDK_INT >= 17) {
         path = context.getApplicationInfo().dataDir + "/databases/";
      }

      this.dbPath = path;
      this.mContext = context;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
