/*
 * Wraps a SQLite table of named playlists, each with an autoincrement id and a creation timestamp.
 * A shared instance comes from Companion.getInstance, which resolves Holder's static table on
 * first use. Each method works on a SQLiteDatabase handle passed in by the caller, and createTable
 * must have run on that database first. The add, delete and update methods close that handle after
 * writing, so later calls need a fresh one. The query methods leave it open, and getAllItem maps
 * rows to PlayList objects, newest first.
 */
package com.ae.video.bplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ae.video.bplayer.model.PlayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class PlayListTable {
    private  final String tableName;
    {
        tableName = "table_playlist";
    }

    /**
     * Column names shared by the CREATE statement, the queries and the cursor mapping, so renaming
     * one here changes all of them together.
     */
    public static final class Column{
        public static final String ID = "id_playlist";
        public static final String TimeStamp = "time_stamp";
        public static final String Name = "name_playlist";

        public static final Column INSTANCE = new Column();
        private Column(){}
    }

    public static final class Companion {
        private Companion() {
        }

        public PlayListTable getInstance(){
            return instanceLazy.getValue();
        }
    }
    static final class Holder {
        public static final Holder INSTANCE = new Holder();
        private static final PlayListTable table = new PlayListTable();
        private Holder() {
        }

        public PlayListTable getInstance(){
            return table;
        }
    }

    public static final Companion Companion = new Companion();

    // Shared instance, resolved from the holder on first access
    private static final Lazy<PlayListTable> instanceLazy = LazyKt.lazy(new Function0<PlayListTable>() {
        @Override
        public PlayListTable invoke() {
            return Holder.INSTANCE.getInstance();
        }
    });

    public PlayListTable() {

    }

    public final String getTableName() {
        return tableName;
    }

    public void createTable(SQLiteDatabase db) {
        // The timestamp column has TEXT affinity, so the long seconds value put by addPlayList is
        // stored as text, for example "1700000000".
        db.execSQL("CREATE TABLE " + tableName
                + "(" + Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Column.TimeStamp + " TEXT,"
                + Column. Name+ " TEXT " + ")");
    }

    public void addPlayList(String s, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.Name, s);
        // Stored in seconds
        contentValues.put(Column.TimeStamp,( System.currentTimeMillis() / 1000));
        db.insert(tableName,null,contentValues);
        db.close();
    }

    public int deleteItem(int id,SQLiteDatabase db) {

        // Returns the number of rows removed: 0 when no row has this id, and at most 1 because the
        // id is the primary key.
        int delete = db.delete(tableName,Column.ID + "=" + id,null);
        db.close();
        return delete;
    }

    public boolean checkExistNamePlayList(String s,SQLiteDatabase db) {

        // The name is bound as an argument, so the match is exact and case-sensitive, and any
        // quotes in the name need no escaping.
        Cursor cursor = db.rawQuery("select * from " + tableName + " where "+ Column.Name
                + "=?",new String[]{s});
        boolean check;
        check = cursor.getCount() > 0;
        cursor.close();
        return check;
    }

    public boolean checkExistIdPlayList(int id,SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from " + tableName + " where "+
                Column.ID + "=" + id,null);
        boolean check;
        check = cursor.getCount() > 0;
        cursor.close();
        return check;
    }

    public ArrayList<PlayList> getAllItem(SQLiteDatabase db) {

        // Because the column holds text, the sort compares strings, which matches numeric order
        // only while the second counts have the same number of digits.
        Cursor cursor = db.rawQuery("select * from " + tableName + " ORDER BY " + Column.TimeStamp + " DESC",null);
        ArrayList<PlayList> arrayList = new ArrayList<>();
        // If mapping throws NullPointerException, the empty list created above is returned
        // instead.
        try {
            arrayList = getItemFromCursor(cursor);
            cursor.close();
        } catch (NullPointerException ignored) {

        }
        return arrayList;
    }

    private ArrayList<PlayList> getItemFromCursor(Cursor c) {
        ArrayList<PlayList> playLists = new ArrayList<>();
        // An empty result skips the loop and yields an empty list.
        if(c.getCount() > 0) {
            if(c.moveToFirst()) {
                do {
                    int idPLayList = c.getInt(c.getColumnIndexOrThrow(Column.ID));
                    String namePLayList = c.getString(c.getColumnIndexOrThrow(Column.Name));
                    String timeStampPLayList = c.getString(c.getColumnIndexOrThrow(Column.TimeStamp));
                    PlayList playList = new PlayList();
                    playList.setId(idPLayList);
                    playList.setName(namePLayList);
                    playList.setTimeStamp(timeStampPLayList);
                    playLists.add(playList);
                } while (c.moveToNext());
            }
        }
        return playLists;
    }

    public void updatePlayList(String name, int idInt, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.Name,name);
        // Only the name changes, and the timestamp is kept, so the playlist keeps its place in
        // getAllItem's order.
        db.update(tableName,contentValues,Column.ID + "=" + idInt,null);
        db.close();
    }
}
