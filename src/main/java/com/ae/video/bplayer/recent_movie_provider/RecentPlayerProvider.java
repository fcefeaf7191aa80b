/*
 * Exposes the recent-playback table to content resolvers under one authority. It accepts either
 * the whole collection or one row addressed by numeric id. Query, update and delete first fold a
 * single-row id into the caller's selection and arguments, then run through a SQLiteQueryBuilder
 * limited to the known columns. Delete, update and, before API 30, insert go straight to
 * SQLiteDatabase on older API levels. Each successful write notifies observers of the affected
 * URI.
 */
package com.ae.video.bplayer.recent_movie_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class RecentPlayerProvider extends ContentProvider {

    private static final String AUTHORITY =
            "com.ae.video.bplayer.RecentProvider";
    private static final String RECENT_PATH = "content_recent";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + RECENT_PATH);

    public static final int RECENT_CODE = 100;
    public static final int RECENT_ID_CODE = 110;

    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, RECENT_PATH, RECENT_CODE);
        // "#" matches only a numeric segment, so content_recent/42 yields RECENT_ID_CODE.
        // content_recent/abc matches nothing and is treated like the whole collection by
        // rowSelection.
        URI_MATCHER.addURI(AUTHORITY, RECENT_PATH + "/#", RECENT_ID_CODE);
    }

    /**
     * Maps each column to itself. Together with setStrict, the builder accepts only these names,
     * and a requested column outside the map makes the builder throw.
     */
    private HashMap<String, String> buildProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put(DatabaseHelper.idColumn, DatabaseHelper.idColumn);
        projectionMap.put(DatabaseHelper.movieIdColumn, DatabaseHelper.movieIdColumn);
        projectionMap.put(DatabaseHelper.nameColumn, DatabaseHelper.nameColumn);
        projectionMap.put(DatabaseHelper.yearColumn, DatabaseHelper.yearColumn);
        projectionMap.put(DatabaseHelper.coverColumn, DatabaseHelper.coverColumn);
        projectionMap.put(DatabaseHelper.episodeIdColumn, DatabaseHelper.episodeIdColumn);
        projectionMap.put(DatabaseHelper.currentEpisodeColumn, DatabaseHelper.currentEpisodeColumn);
        projectionMap.put(DatabaseHelper.countEpisodeColumn, DatabaseHelper.countEpisodeColumn);
        projectionMap.put(DatabaseHelper.currentDurationColumn, DatabaseHelper.currentDurationColumn);
        projectionMap.put(DatabaseHelper.thumbnailColumn, DatabaseHelper.thumbnailColumn);
        projectionMap.put(DatabaseHelper.typeColumn, DatabaseHelper.typeColumn);
        projectionMap.put(DatabaseHelper.defaultDataColumn, DatabaseHelper.defaultDataColumn);
        projectionMap.put(DatabaseHelper.currentSeasonColumn, DatabaseHelper.currentSeasonColumn);
        projectionMap.put(DatabaseHelper.countSeasonColumn, DatabaseHelper.countSeasonColumn);
        projectionMap.put(DatabaseHelper.countDurationColumn, DatabaseHelper.countDurationColumn);
        return projectionMap;
    }

    /**
     * Assigned in onCreate, which the platform runs before serving any call.
     */
    private DatabaseHelper dbHelper;

    public RecentPlayerProvider() {
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int deleteCount = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Narrowing must come before either delete path, so a single-row URI never reaches rows
        // other than its own id.
        selection = rowSelection(uri, selection);
        selectionArgs = rowSelectionArgs(uri, selectionArgs);
        // SQLiteQueryBuilder.delete exists only from API 29, so older devices delete straight
        // through the database without the projection checks. A null selection on content_recent
        // removes every row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(DatabaseHelper.tableName);
            queryBuilder.setProjectionMap(buildProjectionMap());
            queryBuilder.setStrict(true);
            deleteCount =  queryBuilder.delete(db, selection, selectionArgs);
        }else{
            deleteCount =  db.delete(DatabaseHelper.tableName, selection, selectionArgs);
        }
        // Observers hear only about changes that happened. They are told the URI the caller used,
        // not each row's URI.
        if (deleteCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return deleteCount;


    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The URI is not matched here, so a row URI and the collection URI both insert a new row.
        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteQueryBuilder.insert exists from API 30, one level later than its update and
        // delete.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(DatabaseHelper.tableName);
            queryBuilder.setProjectionMap(buildProjectionMap());
            queryBuilder.setStrict(true);
            id = queryBuilder.insert(db, values);
        }else{
            id = db.insert(DatabaseHelper.tableName, null, values);
        }
        if (id > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        selection = rowSelection(uri, selection);
        selectionArgs = rowSelectionArgs(uri, selectionArgs);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(DatabaseHelper.tableName);
        queryBuilder.setProjectionMap(buildProjectionMap());
        queryBuilder.setStrict(true);
        // Grouping and having are not offered. The caller's sort order is passed through
        // unchanged.
        return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        int editCount = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        selection = rowSelection(uri, selection);
        selectionArgs = rowSelectionArgs(uri, selectionArgs);
        // Same API 29 split as delete. A null selection on content_recent updates every row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(DatabaseHelper.tableName);
            queryBuilder.setProjectionMap(buildProjectionMap());
            queryBuilder.setStrict(true);
            editCount = queryBuilder.update(db, contentValues, selection, selectionArgs);
        } else {
            editCount = db.update(DatabaseHelper.tableName, contentValues, selection, selectionArgs);
        }
        // As with delete, only a nonzero count triggers a notification, sent on the caller's URI.
        if (editCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return editCount;

    }

    /** A single-row address (content_recent/42) reaches that row alone: its id joins the selection. */
    private static String rowSelection(Uri uri, @Nullable String selection) {
        // concatenateWhere wraps both parts. For content_recent/42 with selection "type=?", the
        // result is "(type=?) AND (_id=?)", and a null selection becomes just "_id=?".
        return URI_MATCHER.match(uri) == RECENT_ID_CODE ? DatabaseUtils.concatenateWhere(selection, DatabaseHelper.idColumn + "=?") : selection;
    }

    private static String[] rowSelectionArgs(Uri uri, @Nullable String[] selectionArgs) {
        // The id goes after the caller's arguments to line up with the placeholder order above.
        // For example, ["1"] becomes ["1", "42"].
        return URI_MATCHER.match(uri) == RECENT_ID_CODE ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

}
