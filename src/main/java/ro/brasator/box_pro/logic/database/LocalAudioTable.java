/*
 * Stores local audio files in the audio table and turns rows back into LocalAudioModel objects,
 * finding, updating and deleting them by file path rather than by id. A single instance from
 * getInstance holds its own DataBase helper; each method opens the writable database into
 * mDatabase, runs one statement and calls close. Unlike the channel and favorites classes, no bus
 * event is posted after writes. checkDataBase and getAudiosCount both report on how many rows the
 * table holds.
 */
package ro.brasator.box_pro.logic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.logic.model.LocalAudioModel;

public class LocalAudioTable {

    /**
     * Index 0 is the id. cursorToAudio starts at index 1, so the id is read but never copied
     * into the model.
     */
    private String[] mAllColumns = {DataBase.KEY_AUDIO_ID, DataBase.KEY_AUDIO_PATH,
        DataBase.KEY_AUDIO_NAME, DataBase.KEY_AUDIO_MIME, DataBase.KEY_AUDIO_DUTATION,
        DataBase.KEY_AUDIO_ALBUM, DataBase.KEY_AUDIO_ARTIST, DataBase.KEY_AUDIO_GEN, DataBase.KEY_AUDIO_SIZE };

    /**
     * Helper opened by open; close releases the helper from DataBase.getInstance() instead.
     */
    private DataBase mDbHelper = null;
    private SQLiteDatabase mDatabase;

    private static LocalAudioTable sInstance;

    private LocalAudioTable() {
        mDbHelper = new DataBase(LoloApplication.getContext());

    }

    public static synchronized LocalAudioTable getInstance() {
        if (sInstance == null) {
            sInstance = new LocalAudioTable();
        }
        return sInstance;
    }

    /**
     * On SQLException the trace is printed and mDatabase keeps its previous value.
     */
    private void open() {
        try {
            mDatabase = mDbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so callers outside this class can also run it; it closes the shared helper from
     * DataBase.getInstance().
     */
    public void close() {
        DataBase.getInstance().close();
    }

    /**
     * The id is left out, so SQLite assigns the next integer rowid. Path is not unique in the
     * schema, so adding the same path twice stores two rows. A null audio does nothing; a null
     * path makes insert return -1 because path is NOT NULL.
     */
    public void createAudioEntry(LocalAudioModel audio) {
        if (audio != null) {
            open();
            ContentValues values = new ContentValues();

            values.put(DataBase.KEY_AUDIO_PATH, audio.getAudioItemPath());
            values.put(DataBase.KEY_AUDIO_NAME, audio.getAudioItemName());
            values.put(DataBase.KEY_AUDIO_MIME, audio.getAdudioMime());
            values.put(DataBase.KEY_AUDIO_DUTATION, audio.getAudioDurata());
            values.put(DataBase.KEY_AUDIO_ALBUM, audio.getAudioAlbum());
            values.put(DataBase.KEY_AUDIO_ARTIST, audio.getAudioArtist());
            values.put(DataBase.KEY_AUDIO_GEN, audio.getAudioGen());
            values.put(DataBase.KEY_AUDIO_SIZE, audio.getAudioSize());

            mDatabase.insert(DataBase.TABLE_LOCAL_AUDIOS, null, values);

            close();
        }
    }

    public List<LocalAudioModel> getAllAudios() {
        open();
        List<LocalAudioModel> audios = new ArrayList<LocalAudioModel>();

        // No ordering is requested; rows come back in SQLite's order.
        Cursor cursor = mDatabase.query(DataBase.TABLE_LOCAL_AUDIOS, mAllColumns, null, null, null, null, null);

        if (cursor != null) {
            // On an empty table the loop is skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LocalAudioModel audio = cursorToAudio(cursor);
                audios.add(audio);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return audios;
    }

    /**
     * When several rows share the path, only the first one the cursor returns is used; a null path
     * or no match gives null.
     */
    public LocalAudioModel getAudioByPath(String path) {
        LocalAudioModel audio = null;
        if (path != null) {
            open();
            Cursor cursor = mDatabase.query(DataBase.TABLE_LOCAL_AUDIOS, mAllColumns, DataBase.KEY_AUDIO_PATH + " = ?",
                    new String[]{String.valueOf(path)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    audio = cursorToAudio(cursor);
                }
                cursor.close();
            }
            close();
        }
        return audio;
    }

    /**
     * True when at least one row has the path; a null path gives false without opening the
     * database.
     */
    public boolean hasObjectByPath(String path) {
        boolean hasObject = false;
        if (path != null) {
            open();
            String query = "SELECT * FROM " + DataBase.TABLE_LOCAL_AUDIOS + " WHERE " + DataBase.KEY_AUDIO_PATH + " =? ";
            Cursor c = mDatabase.rawQuery(query, new String[]{path});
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
     * Matches by path, so every row stored with that path receives the new values; an unknown path
     * changes nothing.
     */
    public void updateAudio(LocalAudioModel audio) {
        if (audio != null) {
            if (audio.getAudioItemPath() != null) {
                open();
                ContentValues values = new ContentValues();

                values.put(DataBase.KEY_AUDIO_PATH, audio.getAudioItemPath());
                values.put(DataBase.KEY_AUDIO_NAME, audio.getAudioItemName());
                values.put(DataBase.KEY_AUDIO_MIME, audio.getAdudioMime());
                values.put(DataBase.KEY_AUDIO_DUTATION, audio.getAudioDurata());
                values.put(DataBase.KEY_AUDIO_ALBUM, audio.getAudioAlbum());
                values.put(DataBase.KEY_AUDIO_ARTIST, audio.getAudioArtist());
                values.put(DataBase.KEY_AUDIO_GEN, audio.getAudioGen());
                values.put(DataBase.KEY_AUDIO_SIZE, audio.getAudioSize());

                mDatabase.update(DataBase.TABLE_LOCAL_AUDIOS, values, DataBase.KEY_AUDIO_PATH + " = ?",
                        new String[]{String.valueOf(audio.getAudioItemPath())});
                close();
            }
        }
    }

    /**
     * Removes every row whose path matches, duplicates included.
     */
    public void deleteAudio(LocalAudioModel audio) {
        if (audio != null) {
            if (audio.getAudioItemPath() != null) {
                open();
                mDatabase.delete(DataBase.TABLE_LOCAL_AUDIOS, DataBase.KEY_AUDIO_PATH + " = ?",
                        new String[]{String.valueOf(audio.getAudioItemPath())});
                close();
            }
        }
    }

    /**
     * Loads all rows and counts them with getCount; an empty table gives 0.
     */
    public int getAudiosCount() {
        String countQuery = "SELECT  * FROM " + DataBase.TABLE_LOCAL_AUDIOS;
        Cursor cursor;
        open();
        cursor = mDatabase.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        close();

        return count;
    }

    /**
     * Returns true only when the audio table is empty: a COUNT(*) of 0 gives true, 5 gives false.
     * The table name is written literally and equals TABLE_LOCAL_AUDIOS.
     */
    public boolean checkDataBase() {
        boolean checkDb = false;
        Cursor cur;
        open();
        cur = mDatabase.rawQuery("SELECT COUNT(*) FROM audio", null);
        if (cur != null) {
            cur.moveToFirst();
            if (cur.getInt(0) == 0) {
                checkDb = true;
            }
            cur.close();
        }
        close();
        return checkDb;
    }

    /**
     * Reads columns by position as strings; mime is read as text even when stored as an integer,
     * so a stored 3 comes back as "3".
     */
    private LocalAudioModel cursorToAudio(Cursor cursor) {
        LocalAudioModel audio = new LocalAudioModel();

        audio.setAudioItemPath(cursor.getString(1));
        audio.setAudioItemName(cursor.getString(2));
        audio.setAdudioMime(cursor.getString(3));
        audio.setAudioDurata(cursor.getString(4));
        audio.setAudioAlbum(cursor.getString(5));
        audio.setAudioArtist(cursor.getString(6));
        audio.setAudioGen(cursor.getString(7));
        audio.setAudioSize(cursor.getString(8));

        return audio;
    }
}
