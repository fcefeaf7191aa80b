package com.ae.video.bplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ae.video.bplayer.model.PlaylistItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class PlaylistItemTable {
    private static final Lazy<PlaylistItemTable> instanceLazy;
    @org.jetbrains.annotations.NotNull
    public static final com.ae.video.bplayer.database.PlaylistItemTable.Companion Companion;
    @org.jetbrains.annotations.NotNull
    private final java.lang.String tableName = "table_item_play_list";
    
    public PlaylistItemTable() {
        super();
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getTableName() {
        return tableName;
    }
    
    public void createTable(@org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_id INTEGER,time_stamp INTEGER,video_id TEXT,name TEXT,path TEXT,size TEXT,time TEXT )");
    }
    
    public final void addItemToPlayList(@org.jetbrains.annotations.NotNull
    com.ae.video.bplayer.model.PlaylistItem item, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Column.playlistIdColumn, Integer.valueOf(item.getPlayListId()));
        values.put(Column.videoIdColumn, item.getVideoId());
        values.put(Column.nameColumn, item.getVideoName());
        values.put(Column.pathColumn, item.getVideoPath());
        values.put(Column.sizeColumn, Integer.valueOf(item.getVideoSize()));
        values.put(Column.timeColumn, item.getVideoTime());
        values.put(Column.timeStampColumn, Long.valueOf(System.currentTimeMillis() / 1000));
        db.insert(tableName, null, values);
        db.close();
    }
    
    public final int deleteItem(int playListId, @org.jetbrains.annotations.NotNull
    java.lang.String videoId, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        int deleted = db.delete(tableName, "playlist_id=" + playListId + " AND video_id=?", new String[]{videoId});
        db.close();
        return deleted;
    }
    
    public final boolean checkExist(int playListId, @org.jetbrains.annotations.NotNull
    java.lang.String videoId, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from " + tableName + " where playlist_id=" + playListId + " AND video_id=?",
                new String[]{videoId});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
    
    public final boolean checkExistVideoId(@org.jetbrains.annotations.Nullable
    java.lang.String videoId, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        // A null id is matched as the text "null".
        Cursor cursor = db.rawQuery("select * from " + tableName + " where video_id=?",
                new String[]{String.valueOf(videoId)});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
    
    public final int deleteItemWithVideoId(@org.jetbrains.annotations.Nullable
    java.lang.String videoId, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        int deleted = db.delete(tableName, "video_id=?", new String[]{String.valueOf(videoId)});
        db.close();
        return deleted;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.util.ArrayList<com.ae.video.bplayer.model.PlaylistItem> getAllItemFromPlaylistSkipVideoId(int playListId, @org.jetbrains.annotations.NotNull
    java.lang.String videoId, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from " + tableName + " where playlist_id=" + playListId + " AND video_id!=?",
                new String[]{videoId});
        ArrayList<PlaylistItem> list = new ArrayList<>();
        if (cursor != null) {
            try {
                list = getItemFromCursor(cursor, playListId);
                cursor.close();
            } catch (NullPointerException ignored) {
            }
        }
        return list;
    }
    
    public final void updateNamePlaylistItem(@org.jetbrains.annotations.Nullable
    java.lang.String videoId, @org.jetbrains.annotations.NotNull
    java.lang.String name, @org.jetbrains.annotations.NotNull
    java.lang.String path, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Column.nameColumn, name);
        values.put(Column.pathColumn, path);
        db.update(tableName, values, "video_id=?", new String[]{String.valueOf(videoId)});
        db.close();
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.util.ArrayList<com.ae.video.bplayer.model.PlaylistItem> getAllItemFromPlaylist(int playListId, @org.jetbrains.annotations.NotNull
    android.database.sqlite.SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from " + tableName + " where playlist_id = " + playListId + " ORDER BY time_stamp DESC ",
                null);
        ArrayList<PlaylistItem> list = new ArrayList<>();
        if (cursor != null) {
            try {
                list = getItemFromCursor(cursor, playListId);
                cursor.close();
            } catch (NullPointerException ignored) {
            }
        }
        return list;
    }
    
    private final java.util.ArrayList<com.ae.video.bplayer.model.PlaylistItem> getItemFromCursor(android.database.Cursor c, int playListId) {
        ArrayList<PlaylistItem> list = new ArrayList<>();
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                String videoId = c.getString(c.getColumnIndexOrThrow(Column.videoIdColumn));
                String videoName = c.getString(c.getColumnIndexOrThrow(Column.nameColumn));
                String videoPath = c.getString(c.getColumnIndexOrThrow(Column.pathColumn));
                String videoSize = c.getString(c.getColumnIndexOrThrow(Column.sizeColumn));
                String videoTime = c.getString(c.getColumnIndexOrThrow(Column.timeColumn));
                int timeStamp = c.getInt(c.getColumnIndexOrThrow(Column.timeStampColumn));
                PlaylistItem item = new PlaylistItem();
                item.setVideoId(videoId);
                item.setPlayListId(playListId);
                item.setVideoName(videoName);
                item.setVideoPath(videoPath);
                item.setVideoSize(Integer.parseInt(videoSize));
                item.setVideoTime(videoTime);
                item.setTimeStamp(String.valueOf(timeStamp));
                list.add(item);
            } while (c.moveToNext());
        }
        return list;
    }
    
    static {
        Companion = new Companion(null);
        instanceLazy = LazyKt.lazy(LazyInitializer.INSTANCE);
    }
    
    static final class Holder {
        @org.jetbrains.annotations.NotNull
        public static final com.ae.video.bplayer.database.PlaylistItemTable.Holder INSTANCE = new Holder();
        @org.jetbrains.annotations.NotNull
        private static final com.ae.video.bplayer.database.PlaylistItemTable instance = new PlaylistItemTable();
        
        private Holder() {
            super();
        }
        
        @org.jetbrains.annotations.NotNull
        public final com.ae.video.bplayer.database.PlaylistItemTable getInstance() {
            return instance;
        }
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
        @org.jetbrains.annotations.NotNull
        public final com.ae.video.bplayer.database.PlaylistItemTable getInstance() {
            return instanceLazy.getValue();
        }
    }
    
    public static final class Column {
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String idColumn = "id";
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String playlistIdColumn = "playlist_id";
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String videoIdColumn = "video_id";
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String nameColumn = "name";
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String pathColumn = "path";
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String sizeColumn = "size";
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String timeColumn = "time";
        @org.jetbrains.annotations.NotNull
        public static final java.lang.String timeStampColumn = "time_stamp";
        @org.jetbrains.annotations.NotNull
        public static final com.ae.video.bplayer.database.PlaylistItemTable.Column INSTANCE = new Column();
        
        private Column() {
            super();
        }
    }
}
