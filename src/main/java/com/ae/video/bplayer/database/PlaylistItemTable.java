package com.ae.video.bplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ae.video.bplayer.model.PlaylistItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

@Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 !2\u00020\u0001:\u0003 !\"B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fJ\u001e\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\fJ\u0018\u0010\u0012\u001a\u00020\u000e2\b\u0010\u0011\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u000b\u001a\u00020\fJ\u0010\u0010\u0013\u001a\u00020\b2\u0006\u0010\u000b\u001a\u00020\fH\u0016J\u001e\u0010\u0014\u001a\u00020\u00102\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\fJ\u0018\u0010\u0015\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u000b\u001a\u00020\fJ*\u0010\u0016\u001a\u0016\u0012\u0006\u0012\u0004\u0018\u00010\n0\u0017j\n\u0012\u0006\u0012\u0004\u0018\u00010\n`\u00182\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u000b\u001a\u00020\fJ2\u0010\u0019\u001a\u0016\u0012\u0006\u0012\u0004\u0018\u00010\n0\u0017j\n\u0012\u0006\u0012\u0004\u0018\u00010\n`\u00182\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\fJ,\u0010\u001a\u001a\u0016\u0012\u0006\u0012\u0004\u0018\u00010\n0\u0017j\n\u0012\u0006\u0012\u0004\u0018\u00010\n`\u00182\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u000f\u001a\u00020\u0010H\u0002J(\u0010\u001d\u001a\u00020\b2\b\u0010\u0011\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u001e\u001a\u00020\u00042\u0006\u0010\u001f\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\fR\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006#"}, d2 = {"Lcom/ae/video/bplayer/database/ItemListTable;", "", "()V", "tableName", "", "getTableName", "()Ljava/lang/String;", "addItemToPlayList", "", "item", "Lcom/ae/video/bplayer/model/PlaylistItem;", "db", "Landroid/database/sqlite/SQLiteDatabase;", "checkExist", "", "playListId", "", "videoId", "checkExistVideoId", "createTable", "deleteItem", "deleteItemWithVideoId", "getAllItemFromPlaylist", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "getAllItemFromPlaylistSkipVideoId", "getItemFromCursor", "c", "Landroid/database/Cursor;", "updateNamePlaylistItem", "name", "path", "Column", "Companion", "Holder", "demo_withDecoderExtensionsRelease"})
public final class PlaylistItemTable {
    private static final Lazy<PlaylistItemTable> lazyInstance;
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
        lazyInstance = LazyKt.lazy(LazyInitializer.INSTANCE);
    }
    
    @Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u00c2\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0013\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\n\n\u0002\b\u0007\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\b"}, d2 = {"Lcom/ae/video/bplayer/database/ItemListTable$Holder;", "", "()V", "INSTANCE", "Lcom/ae/video/bplayer/database/ItemListTable;", "getINSTANCE", "()Lcom/ae/video/bplayer/database/ItemListTable;", "INSTANCE$1", "demo_withDecoderExtensionsRelease"})
    static final class Holder {
        @org.jetbrains.annotations.NotNull
        public static final com.ae.video.bplayer.database.PlaylistItemTable.Holder INSTANCE = new Holder();
        @org.jetbrains.annotations.NotNull
        private static final com.ae.video.bplayer.database.PlaylistItemTable INSTANCE$1 = new PlaylistItemTable();
        
        private Holder() {
            super();
        }
        
        @org.jetbrains.annotations.NotNull
        public final com.ae.video.bplayer.database.PlaylistItemTable getInstance() {
            return INSTANCE$1;
        }
    }
    
    @Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u001b\u0010\u0003\u001a\u00020\u00048FX\u0086\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\t"}, d2 = {"Lcom/ae/video/bplayer/database/ItemListTable$Companion;", "", "()V", "instance", "Lcom/ae/video/bplayer/database/ItemListTable;", "getInstance", "()Lcom/ae/video/bplayer/database/ItemListTable;", "instance$delegate", "Lkotlin/Lazy;", "demo_withDecoderExtensionsRelease"})
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
        @org.jetbrains.annotations.NotNull
        public final com.ae.video.bplayer.database.PlaylistItemTable getInstance() {
            return lazyInstance.getValue();
        }
    }
    
    @Metadata(mv = {1, 7, 1}, k = 1, xi = 48, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\b\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\f"}, d2 = {"Lcom/ae/video/bplayer/database/ItemListTable$Column;", "", "()V", "ID", "", "PlayListID", "TimeStamp", "VideoId", "VideoName", "VideoPath", "VideoSize", "VideoTime", "demo_withDecoderExtensionsRelease"})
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
