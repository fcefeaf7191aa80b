/*
 * Keeps a per-video record of recent playback (id, name, path, size, play position, duration and a
 * save time) in one SQLite table, reached through a single shared instance. saveRecent inserts a
 * row or, when the video id already has one, updates it and refreshes its time stamp. The readers
 * turn cursor rows into RecentLocal objects, and getAllRecent lists the newest first. Every method
 * works on a database handle the caller passes in, and deleteRecent and saveRecent close that
 * handle before returning, so the caller must open a new one for any later call.
 */
package com.ae.video.bplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ae.video.bplayer.model.RecentLocal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class RecentTable {
    /**
     * Resolved on first access only, and it hands back the object already built by InstanceHolder,
     * so Companion.getInstance and the holder always share one RecentTable.
     */
    private static final Lazy<RecentTable> instanceLazy = LazyKt.lazy(
            new Function0<RecentTable>() {
                @Override
                public final RecentTable invoke()  {
                    return InstanceHolder.INSTANCE.getInstance();
                }
            });
    private final String tableName;
    public static final Companion Companion = new Companion(null);

    /**
     * Sorting by time_stamp descending puts the most recently saved video first. If mapping throws
     * a NullPointerException, the empty list made here is returned instead of a partial one.
     */
    public final ArrayList<RecentLocal> getAllRecent(SQLiteDatabase sLiteDatabase) {
        ArrayList<RecentLocal> listRecent = new ArrayList<>();
        Cursor cursor =  sLiteDatabase.rawQuery(
                "select * from " + tableName + " ORDER BY " + TableColumn.TIME_STAMP + " DESC", null
        );
        try {
             listRecent = cursorToRecentList(cursor);
        } catch (NullPointerException npe) {

        }
        // Runs after the catch, so the cursor is closed whether or not mapping failed.
        cursor.close();
        return listRecent;
    }

    /**
     * Returns 0 when no row matches the id. With several matching rows, only the first is read.
     */
    public final long getPlayPosition(String filmID, SQLiteDatabase mSQLite) {
        String position = "0";
        Cursor c = mSQLite.rawQuery("select * from " + tableName +
                " where " + TableColumn.VIDEO_ID + "=?", new String[]{filmID});
        if ((c != null) && c.getCount() > 0 && c.moveToFirst()) {
            int indexPosition = c.getColumnIndexOrThrow(TableColumn.PLAY_POSITION);
            position = c.getString(indexPosition);
        }
        c.close();
        // The position is stored as text, so a stored value that is not a decimal integer makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(position);
    }

    public final boolean checkExist(String filmID, SQLiteDatabase db ) {
        Cursor c = db.rawQuery(
                "select * from " + tableName + " where " + TableColumn.VIDEO_ID + "=?",
                new String[]{filmID}
        );
        // Any number of matching rows counts as existing, so duplicates still report true.
        boolean exists = c.getCount() > 0;
        c.close();

        return exists;
    }

    /**
     * Returns the number of rows removed (0 when the id is unknown), then closes the passed
     * database.
     */
    public final int deleteRecent(String mFilmID, SQLiteDatabase db) {
        int number = db.delete(tableName,
                TableColumn.VIDEO_ID + "=?", new String[]{mFilmID});
        db.close();
        return number;
    }


    /**
     * Returns null when no row matches, because cursorToRecent leaves its result unset for an
     * empty cursor.
     */
    public final RecentLocal getRecentById(String filmID, SQLiteDatabase sqLiteDatabase) {
        Cursor c = sqLiteDatabase.rawQuery(
                "select * from " + tableName + " where " + TableColumn.VIDEO_ID + "=?",
                new String[]{filmID}
        );
        RecentLocal recentLocal = cursorToRecent(c);
        c.close();
        return recentLocal;
    }

    private final RecentLocal cursorToRecent(Cursor cursor) {
        RecentLocal result = null;
        // Maps only the first row, so extra rows with the same id are ignored.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            String idVideo = cursor.getString(
                    cursor.getColumnIndexOrThrow(RecentTable.TableColumn.VIDEO_ID));
            String nameVideo = cursor.getString(
                    cursor.getColumnIndexOrThrow(RecentTable.TableColumn.VIDEO_NAME));
            String pathVideo = cursor.getString(
                    cursor.getColumnIndexOrThrow(RecentTable.TableColumn.VIDEO_PATH));
            String size = cursor.getString(
                    cursor.getColumnIndexOrThrow(RecentTable.TableColumn.VIDEO_SIZE));
            String pos = cursor.getString(
                    cursor.getColumnIndexOrThrow(RecentTable.TableColumn.PLAY_POSITION));
            String duration = cursor.getString(
                    cursor.getColumnIndexOrThrow(RecentTable.TableColumn.PLAY_DURATION));
            result = new RecentLocal();
            result.setId(idVideo);
            result.setName(nameVideo);
            result.setSize(size);
            result.setPath(pathVideo);
            result.setCurrentPos(pos);
            result.setDuration(duration);
        }
        return result;
    }

    private final ArrayList<RecentLocal> cursorToRecentList(Cursor c) {
        ArrayList<RecentLocal> listResult = new ArrayList<>();
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                int indexId = c.getColumnIndexOrThrow(TableColumn.VIDEO_ID);
                // By createTable's column order, idp is at index 0 and id at index 1, so this
                // check passes for every row of this table.
                if (indexId > 0) {
                    String idVideo = c.getString(indexId);
                    String nameVideo = c.getString(c.getColumnIndexOrThrow(TableColumn.VIDEO_NAME));
                    String pathVideo = c.getString(c.getColumnIndexOrThrow(TableColumn.VIDEO_PATH));
                    String size = c.getString(c.getColumnIndexOrThrow(TableColumn.VIDEO_SIZE));
                    String pos = c.getString(c.getColumnIndexOrThrow(TableColumn.PLAY_POSITION));
                    String duration = c.getString(
                            c.getColumnIndexOrThrow(TableColumn.PLAY_DURATION));
                    RecentLocal recentLocal = new RecentLocal();
                    recentLocal.setId(idVideo);
                    recentLocal.setName(nameVideo);
                    recentLocal.setPath(pathVideo);
                    recentLocal.setSize(size);
                    recentLocal.setCurrentPos(pos);
                    recentLocal.setDuration(duration);
                    listResult.add(recentLocal);
                }
            } while (c.moveToNext());
        }
        return listResult;
    }

    public final void saveRecent(RecentLocal recentLocal, SQLiteDatabase mSQLite) {
        ContentValues values = new ContentValues();
        values.put(TableColumn.VIDEO_ID, recentLocal.getId());
        values.put(TableColumn.VIDEO_NAME, recentLocal.getName());
        values.put(TableColumn.VIDEO_PATH, recentLocal.getPath());
        values.put(TableColumn.VIDEO_SIZE, recentLocal.getSize());
        values.put(TableColumn.PLAY_POSITION, recentLocal.getCurrentPos());
        values.put(TableColumn.PLAY_DURATION, recentLocal.getDuration());
        // Stored in whole seconds, for example 12,345,678 ms becomes 12,345. Rows saved within the
        // same second share a stamp, so their relative order in getAllRecent is not set by the
        // query.
        values.put(TableColumn.TIME_STAMP, Long.valueOf(System.currentTimeMillis() / 1000));
        // A null id always inserts a new row. A known id updates every row with that id, which
        // also moves it to the top of getAllRecent.
        boolean updateFlag = recentLocal.getId() != null && checkExist(recentLocal.getId(), mSQLite);
        if (updateFlag) {
            mSQLite.update(tableName, values, TableColumn.VIDEO_ID + "=?",
                    new String[]{recentLocal.getId()});
        } else {
            mSQLite.insert(tableName, null, values);
        }

        // Closes the caller's database after the write, so the handle cannot be reused.
        mSQLite.close();
    }

    public RecentTable() {
        this.tableName = "table_recent_slime";
    }

    /**
     * These names must match the literal column names written in createTable, which does not read
     * these constants. Renaming one here alone breaks the queries.
     */
    public static final class TableColumn {
        public static final TableColumn INSTANCE = new TableColumn();
        public static final String PRIMARY_KEY = "idp";
        public static final String VIDEO_ID = "id";
        public static final String VIDEO_NAME = "name";
        public static final String VIDEO_PATH = "path";
        public static final String VIDEO_SIZE = "size";
        public static final String PLAY_POSITION = "position_play";
        public static final String PLAY_DURATION = "duration_play";
        public static final String TIME_STAMP = "time_stamp";
        private TableColumn() {
        }
    }

    public final String getTableName() {
        return this.tableName;
    }

    /**
     * The static field is built when this class is first loaded, and that happens through the lazy
     * initializer above.
     */
    static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();
        private static final RecentTable instance = new RecentTable();

        public final RecentTable getInstance() {
            return instance;
        }

        private InstanceHolder() {
        }
    }
    public static final class Companion {
        public final RecentTable getInstance() {
            return RecentTable.instanceLazy.getValue();
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored. This just runs the private constructor so the Companion
         * field can be created.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Has no IF NOT EXISTS clause, so execSQL throws an SQLException if the table already exists.
     * Position and duration are TEXT while time_stamp is INTEGER, and id carries no unique
     * constraint, so one row per video depends only on the checkExist test in saveRecent.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(tableName);
        sb.append("(idp INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("id TEXT,");
        sb.append("name TEXT,");
        sb.append("path TEXT,");
        sb.append("size TEXT,");
        sb.append("time_stamp INTEGER,");
        sb.append("position_play TEXT,");
        sb.append("duration_play TEXT )");
        db.execSQL(sb.toString());
    }

}
