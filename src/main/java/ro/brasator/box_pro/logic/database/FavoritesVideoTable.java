/*
 * Keeps the user's favorite YouTube videos in the favorites table and converts rows to
 * YoutubeFavoriteVideo objects. As with the channel table class, one shared instance owns its own
 * DataBase helper, and each public method opens the writable database into mDatabase, runs a
 * single statement and closes. Every write that passes its null checks posts ReloadFavorites after
 * closing. Besides lookups by id it offers deletion by object or by bare id and a row count.
 */
package ro.brasator.box_pro.logic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.model.YoutubeFavoriteVideo;
import ro.brasator.box_pro.logic.model.bus.ReloadFavorites;

public class FavoritesVideoTable {

    /**
     * This order fixes the indexes in cursorToFavorite, from 0 for the id to 7 for the dislikes.
     * Both must change together.
     */
    private String[] mAllColumns = {DataBase.KEY_VIDEO_ID, DataBase.KEY_VIDEO_NAME,
        DataBase.KEY_VIDEO_COVER, DataBase.KEY_VIDEO_DESCRIPTION, DataBase.KEY_VIDEOS_COUNT_COMMNETS,
        DataBase.KEY_VIDEOS_VIEWS, DataBase.KEY_VIDEO_COUNT_LIKES, DataBase.KEY_VIDEO_COUNT_UNLIKES};

    /**
     * Helper opened by open; close instead releases the helper from DataBase.getInstance().
     */
    private DataBase mDbHelper;
    private SQLiteDatabase mDatabase;

    private static FavoritesVideoTable sInstance;

    private FavoritesVideoTable() {
        mDbHelper = new DataBase(LoloApplication.getContext());
    }

    public static synchronized FavoritesVideoTable getInstance() {
        if (sInstance == null) {
            sInstance = new FavoritesVideoTable();
        }
        return sInstance;
    }

    /**
     * If getWritableDatabase throws SQLException the trace is printed and mDatabase keeps its
     * previous value.
     */
    private void open() {
        try {
            mDatabase = mDbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void close() {
        DataBase.getInstance().close();
    }

    /**
     * There is no null check, so a null video fails on its first getter. A repeated id (primary
     * key) or a null name (NOT NULL) makes insert return -1 rather than throw, and ReloadFavorites
     * is posted anyway.
     */
    public void createVideoEntry(YoutubeFavoriteVideo video) {
        open();
        ContentValues values = new ContentValues();

        values.put(DataBase.KEY_VIDEO_ID, video.getId());
        values.put(DataBase.KEY_VIDEO_NAME, video.getName());
        values.put(DataBase.KEY_VIDEO_COVER, video.getCover());
        values.put(DataBase.KEY_VIDEO_DESCRIPTION, video.getDescription());
        values.put(DataBase.KEY_VIDEOS_COUNT_COMMNETS, video.getCommentsCount());
        values.put(DataBase.KEY_VIDEOS_VIEWS, video.getViews());
        values.put(DataBase.KEY_VIDEO_COUNT_LIKES, video.getLikes());
        values.put(DataBase.KEY_VIDEO_COUNT_UNLIKES, video.getDislikes());

        mDatabase.insert(DataBase.TABLE_YOUTUBE_FAVORITES, null, values);
        close();
        AppBusProvider.getInstance().postObject(new ReloadFavorites());
    }

    public List<YoutubeFavoriteVideo> getAllVideos() {
        open();
        List<YoutubeFavoriteVideo> favorites = new ArrayList<YoutubeFavoriteVideo>();

        // No ordering is requested, so favorites come back in SQLite's order.
        Cursor cursor = mDatabase.query(DataBase.TABLE_YOUTUBE_FAVORITES, mAllColumns, null, null, null, null, null);

        if (cursor != null) {
            // An empty table leaves the cursor after the last row, so an empty list comes back;
            // with two favorites the loop reads positions 0 and 1.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                YoutubeFavoriteVideo favorite = cursorToFavorite(cursor);
                favorites.add(favorite);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return favorites;
    }

    /**
     * Null for a null id or an unknown one; the primary key allows at most one match.
     */
    public YoutubeFavoriteVideo getVideoById(String id) {
        YoutubeFavoriteVideo video = null;
        if (id != null) {
            open();
            Cursor cursor = mDatabase.query(DataBase.TABLE_YOUTUBE_FAVORITES, mAllColumns, DataBase.KEY_VIDEO_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    video = cursorToFavorite(cursor);
                }
                cursor.close();
            }
            close();
        }
        return video;
    }

    /**
     * Existence test that loads full rows; a null id gives false without opening the database.
     */
    public boolean hasVideoById(String id) {
        boolean hasObject = false;
        if (id != null) {
            open();
            String query = "SELECT * FROM " + DataBase.TABLE_YOUTUBE_FAVORITES + " WHERE " + DataBase.KEY_VIDEO_ID + " =? ";
            Cursor cursor = mDatabase.rawQuery(query, new String[]{id});
            if (cursor.moveToFirst()) {
                hasObject = true;
                cursor.close();
            }
            cursor.close();
            close();
        }
        return hasObject;
    }

    /**
     * Overwrites all columns of the matching row, the id with its own value. An unknown id changes
     * nothing but still posts ReloadFavorites.
     */
    public void updateVideo(YoutubeFavoriteVideo video) {
        if (video != null) {
            if (video.getId() != null) {
                open();
                ContentValues values = new ContentValues();

                values.put(DataBase.KEY_VIDEO_ID, video.getId());
                values.put(DataBase.KEY_VIDEO_NAME, video.getName());
                values.put(DataBase.KEY_VIDEO_COVER, video.getCover());
                values.put(DataBase.KEY_VIDEO_DESCRIPTION, video.getDescription());
                values.put(DataBase.KEY_VIDEOS_COUNT_COMMNETS, video.getCommentsCount());
                values.put(DataBase.KEY_VIDEOS_VIEWS, video.getViews());
                values.put(DataBase.KEY_VIDEO_COUNT_LIKES, video.getLikes());
                values.put(DataBase.KEY_VIDEO_COUNT_UNLIKES, video.getDislikes());

                mDatabase.update(DataBase.TABLE_YOUTUBE_FAVORITES, values, DataBase.KEY_VIDEO_ID + " = ?", new String[]{String.valueOf(video.getId())});
                close();
                AppBusProvider.getInstance().postObject(new ReloadFavorites());
            }
        }
    }

    /**
     * Same delete as the String overload, driven by the object's id; a null video or id does
     * nothing and posts nothing.
     */
    public void deleteVideo(YoutubeFavoriteVideo video) {
        if (video != null) {
            if (video.getId() != null) {
                open();
                mDatabase.delete(DataBase.TABLE_YOUTUBE_FAVORITES, DataBase.KEY_VIDEO_ID + " = ?",
                    new String[]{String.valueOf(video.getId())});
                close();
                AppBusProvider.getInstance().postObject(new ReloadFavorites());
            }
        }
    }

    /**
     * Deletes by bare id; a null id skips both the delete and the event.
     */
    public void deleteVideo(String videoId) {
        if (videoId != null) {
            open();
            mDatabase.delete(DataBase.TABLE_YOUTUBE_FAVORITES, DataBase.KEY_VIDEO_ID + " = ?",
                new String[]{String.valueOf(videoId)});
            close();
            AppBusProvider.getInstance().postObject(new ReloadFavorites());
        }
    }

    /**
     * Counts by loading every row and reading getCount: four favorites give 4, an empty table
     * gives 0.
     */
    public int getVideosCount() {
        String countQuery = "SELECT  * FROM " + DataBase.TABLE_YOUTUBE_FAVORITES;
        Cursor cursor;
        open();
        cursor = mDatabase.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        close();

        return count;
    }

    /**
     * Reads all eight columns by position, each as a string.
     */
    private YoutubeFavoriteVideo cursorToFavorite(Cursor cursor) {
        YoutubeFavoriteVideo favorite = new YoutubeFavoriteVideo();

        favorite.setId(cursor.getString(0));
        favorite.setName(cursor.getString(1));
        favorite.setCover(cursor.getString(2));
        favorite.setDescription(cursor.getString(3));
        favorite.setCommentsCount(cursor.getString(4));
        favorite.setViews(cursor.getString(5));
        favorite.setLikes(cursor.getString(6));
        favorite.setDislikes(cursor.getString(7));

        return favorite;
    }
}
