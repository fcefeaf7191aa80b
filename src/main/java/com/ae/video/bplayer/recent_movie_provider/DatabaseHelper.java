/*
 * Creates and versions the SQLite file that stores recently played movies and episodes, one row
 * per entry, in a single table. The public table and column names are the vocabulary
 * RecentPlayerProvider uses for its queries and projection map. An upgrade drops the table and
 * rebuilds it empty, so stored history does not survive a version change.
 */
package com.ae.video.bplayer.recent_movie_provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String databaseName = "recent_bplayer";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int databaseVersion = 1;

    public static final String tableName = "recent_player_table";

    public static final String idColumn = "_id";
    public static final String movieIdColumn = "movieID";
    public static final String nameColumn = "name";
    public static final String yearColumn = "year";
    public static final String coverColumn = "cover";
    public static final String episodeIdColumn = "episode_id";
    public static final String currentEpisodeColumn = "currentEpisode";
    public static final String countEpisodeColumn = "count_episode";
    public static final String currentDurationColumn = "currentDuration";
    public static final String thumbnailColumn = "thumbnail";
    public static final String typeColumn = "type";
    public static final String currentSeasonColumn = "currentSeason";
    public static final String countSeasonColumn = "count_season";
    public static final String countDurationColumn = "countDuration";
    public static final String defaultDataColumn = "default_data";



    /**
     * _id is assigned by SQLite. Inserts must supply movieID and type, which are the only not-null
     * columns. Every other column may be left null.
     */
    private static final String createTableSql = "create table "
            + tableName + " ("
            + idColumn + " integer primary key autoincrement, "
            + movieIdColumn + " integer not null, "
            + nameColumn + " text, "
            + yearColumn + " text, "
            + coverColumn + " text, "
            + episodeIdColumn + " text, "
            + currentEpisodeColumn + " integer, "
            + countEpisodeColumn + " integer, "
            + currentDurationColumn + " integer, "
            + thumbnailColumn + " text, "
            + typeColumn + " integer not null, "
            + defaultDataColumn + " text, "
            + currentSeasonColumn + " integer, "
            + countSeasonColumn + " integer, "
            + countDurationColumn + " integer"
            + ");";

    public DatabaseHelper(Context context) {
        // A null cursor factory means SQLite's default cursors. The file is not opened until a
        // readable or writable database is first requested.
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping rather than migrating discards every saved row. onCreate then recreates the
        // current schema.
        String dTable = String.format("DROP TABLE IF EXISTS %s", tableName);
        db.execSQL(dTable);
        onCreate(db);
    }
}
