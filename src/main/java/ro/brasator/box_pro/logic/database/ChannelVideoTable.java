/*
 * Stores YouTube channels as rows of the channel table and maps them back to YoutubeChannel
 * objects. One shared instance, reached through getInstance, is built on its own DataBase helper.
 * Every public method opens the writable database into the mDatabase field, runs one insert,
 * query, update or delete, then calls close, so mDatabase is only meaningful between those two
 * calls. The insert, update and delete methods post ReloadChannels on the app bus after closing,
 * so listeners reload after each write that gets past its null checks, even when no row changed.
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
import ro.brasator.box_pro.logic.model.YoutubeChannel;
import ro.brasator.box_pro.logic.model.bus.ReloadChannels;

public class ChannelVideoTable {

    /**
     * This order fixes the indexes cursorToChannel reads, from 0 for the id to 8 for the video
     * count. Adding or reordering a column means changing both places together.
     */
    private String[] mAllColumns = {DataBase.KEY_CHANNEL_ID, DataBase.KEY_CHANNEL_TITLE,
        DataBase.KEY_CHANNEL_DESCRIPTION, DataBase.KEY_CHANNEL_PUBLISHED, DataBase.KEY_CHANNEL_THUMBNAIL,
        DataBase.KEY_CHANNEL_VIEWS, DataBase.KEY_CHANNEL_COMMENTS, DataBase.KEY_CHANNEL_SUBSCRIBERS, DataBase.KEY_CHANNEL_VIDEOS};

    /**
     * Helper built from the application context in the constructor; open takes its writable
     * database from here, while close acts on the helper returned by DataBase.getInstance().
     */
    private DataBase database = null;
    private SQLiteDatabase mDatabase;

    private static ChannelVideoTable sInstance;

    private ChannelVideoTable() {
        database = new DataBase(LoloApplication.getContext());
    }

    /**
     * Lazy creation under the class lock, so concurrent first callers still receive one instance.
     */
    public static synchronized ChannelVideoTable getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelVideoTable();
        }
        return sInstance;
    }

    /**
     * On SQLException the trace is printed and mDatabase keeps whatever it held before, which is
     * null on the first call.
     */
    private void open() {
        try {
            mDatabase = database.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void close() {
        DataBase.getInstance().close();
    }

    /**
     * The id is the primary key and title is NOT NULL. insert() returns -1 instead of throwing on
     * a repeated id or a null title. ReloadChannels is posted either way. channel must not be null.
     */
    public void createChannelEntry(YoutubeChannel channel) {
        open();
        ContentValues values = new ContentValues();

        values.put(DataBase.KEY_CHANNEL_ID, channel.getId());
        values.put(DataBase.KEY_CHANNEL_TITLE, channel.getTitle());
        values.put(DataBase.KEY_CHANNEL_DESCRIPTION, channel.getDescription());
        values.put(DataBase.KEY_CHANNEL_PUBLISHED, channel.getPublishedAt());
        values.put(DataBase.KEY_CHANNEL_THUMBNAIL, channel.getThumbnail());
        values.put(DataBase.KEY_CHANNEL_VIEWS, channel.getViewCount());
        values.put(DataBase.KEY_CHANNEL_COMMENTS, channel.getCommentCount());
        values.put(DataBase.KEY_CHANNEL_SUBSCRIBERS, channel.getSubscriberCount());
        values.put(DataBase.KEY_CHANNEL_VIDEOS, channel.getVideoCount());

        mDatabase.insert(DataBase.TABLE_YOUTUBE_CHANNEL, null, values);
        close();
        AppBusProvider.getInstance().postObject(new ReloadChannels());
    }

    public List<YoutubeChannel> getAllChannels() {
        open();
        List<YoutubeChannel> channels = new ArrayList<YoutubeChannel>();

        // No selection and no ordering are given, so every row comes back in whatever order SQLite
        // returns.
        Cursor cursor = mDatabase.query(DataBase.TABLE_YOUTUBE_CHANNEL, mAllColumns, null, null, null, null, null);

        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, the loop never
            // runs and an empty list is returned. With three rows the loop reads positions 0, 1
            // and 2, and the moveToNext after position 2 ends it.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                YoutubeChannel channel = cursorToChannel(cursor);
                channels.add(channel);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return channels;
    }

    /**
     * Returns null for a null id without touching the database, and also when no row matches; the
     * id is the primary key, so at most one row can match.
     */
    public YoutubeChannel getChannelById(String id) {
        YoutubeChannel channel = null;
        if (id != null) {
            open();
            Cursor cursor = mDatabase.query(DataBase.TABLE_YOUTUBE_CHANNEL, mAllColumns, DataBase.KEY_CHANNEL_ID + " = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    channel = cursorToChannel(cursor);
                }
                cursor.close();
            }
            close();
        }
        return channel;
    }

    /**
     * Loads whole rows only to test whether any exist; a null id gives false without opening the
     * database.
     */
    public boolean hasChannelById(String channelId) {
        boolean hasObject = false;
        if (channelId != null) {
            open();
            String query = "SELECT * FROM " + DataBase.TABLE_YOUTUBE_CHANNEL + " WHERE " + DataBase.KEY_CHANNEL_ID + " =? ";
            Cursor c = mDatabase.rawQuery(query, new String[]{channelId});
            if (c.moveToFirst()) {
                hasObject = true;
                c.close();
            }
            c.close();
            close();
        }
        return hasObject;
    }

    /**
     * Rewrites every column of the row whose id matches, writing the id back with its own value. A
     * channel with no stored row changes nothing, yet ReloadChannels is still posted. A null
     * channel or null id returns without any call.
     */
    public void updateChannel(YoutubeChannel channel) {
        if (channel != null) {
            if (channel.getId() != null) {
                open();
                ContentValues values = new ContentValues();

                values.put(DataBase.KEY_CHANNEL_ID, channel.getId());
                values.put(DataBase.KEY_CHANNEL_TITLE, channel.getTitle());
                values.put(DataBase.KEY_CHANNEL_DESCRIPTION, channel.getDescription());
                values.put(DataBase.KEY_CHANNEL_PUBLISHED, channel.getPublishedAt());
                values.put(DataBase.KEY_CHANNEL_THUMBNAIL, channel.getThumbnail());
                values.put(DataBase.KEY_CHANNEL_VIEWS, channel.getViewCount());
                values.put(DataBase.KEY_CHANNEL_COMMENTS, channel.getCommentCount());
                values.put(DataBase.KEY_CHANNEL_SUBSCRIBERS, channel.getSubscriberCount());
                values.put(DataBase.KEY_CHANNEL_VIDEOS, channel.getVideoCount());

                mDatabase.update(DataBase.TABLE_YOUTUBE_CHANNEL, values, DataBase.KEY_CHANNEL_ID + " = ?",
                        new String[]{String.valueOf(channel.getId())});
                close();
                AppBusProvider.getInstance().postObject(new ReloadChannels());
            }
        }
    }

    /**
     * Removes the row with the channel's id; a null channel or id does nothing and posts nothing.
     */
    public void deleteChannel(YoutubeChannel channel) {
        if (channel != null) {
            if (channel.getId() != null) {
                open();
                mDatabase.delete(DataBase.TABLE_YOUTUBE_CHANNEL, DataBase.KEY_CHANNEL_ID + " = ?",
                        new String[]{String.valueOf(channel.getId())});
                close();
                AppBusProvider.getInstance().postObject(new ReloadChannels());
            }
        }
    }

    /**
     * Reads by position in mAllColumns and takes every column as a string, the counts included; a
     * null column comes back as null.
     */
    private YoutubeChannel cursorToChannel(Cursor cursor) {
        YoutubeChannel channel = new YoutubeChannel();

        channel.setId(cursor.getString(0));
        channel.setTitle(cursor.getString(1));
        channel.setDescription(cursor.getString(2));
        channel.setPublishedAt(cursor.getString(3));
        channel.setThumbnail(cursor.getString(4));
        channel.setViewCount(cursor.getString(5));
        channel.setCommentCount(cursor.getString(6));
        channel.setSubscriberCount(cursor.getString(7));
        channel.setVideoCount(cursor.getString(8));

        return channel;
    }
}
