/*
 * Stores local video records in the SQLite "localVideo" table through one shared LocalVideoTable
 * on the DataBase helper. Each public method that touches the table opens a writable database,
 * runs one statement and calls close before returning. Rows are keyed by path, and eight model
 * fields travel through matching ContentValues in createVideoEntry and updateVideo and back
 * through cursorToVideo by column position. Adding a field means changing all three places and
 * allColumns together.
 */
package ro.brasator.box_pro.logic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.logic.model.LocalVideoModel;

public class LocalVideoTable {

	private SQLiteDatabase database;
	private DataBase dbHelper;
	private static LocalVideoTable instance;
	/**
	 * cursorToVideo reads columns by index: 1 to 8 are path, name, mime, duration, cover, type,
	 * gen, size; adding a column anywhere but the end shifts them all.
	 */
	private String[] allColumns = { "id",
			"path", "name",
			"mime", "duration",
			"cover", "type",
			"gen", "size" };

	private LocalVideoTable() {
		dbHelper = new DataBase(LoloApplication.getContext());
	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls share one instance and helper.
	 */
	public static synchronized LocalVideoTable getInstance() {
		if (instance == null)
			instance = new LocalVideoTable();
		return instance;
	}

	private void open() {
		try {
			database = dbHelper.getWritableDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		DataBase.getInstance().close();
	}

	/**
	 * Inserts without checking for an existing path, so repeated calls for one path create
	 * duplicate rows that getVideoByPath, which reads only the first match, cannot tell apart.
	 */
	public void createVideoEntry(LocalVideoModel video) {
		if (video != null) {
			open();
			ContentValues values = new ContentValues();
			values.put("path", video.getVideoItemPath());
			values.put("name", video.getVideoItemName());
			values.put("mime", video.getVideoMime());
			// The duration column holds getVideoDurata(), which cursorToVideo reads back into
			// setVideoDurata.
			values.put("duration", video.getVideoDurata());
			values.put("cover", video.getVideoCover());
			values.put("type", video.getVideoType());
			// The gen column holds getVideoDpi(); create, update and cursorToVideo must keep
			// this same pairing.
			values.put("gen", video.getVideoDpi());
			values.put("size", video.getVideoSize());
			database.insert("localVideo", null, values);
			close();
		}
	}

	public List<LocalVideoModel> getAllVideos() {
		open();
		List<LocalVideoModel> allVideos = new ArrayList<LocalVideoModel>();
		Cursor cursor = database.query("localVideo", allColumns,
				null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// An empty table leaves the cursor past the end after moveToFirst, so the loop does
			// not run and an empty list comes back.
			while (!cursor.isAfterLast()) {
				LocalVideoModel video = cursorToVideo(cursor);
				allVideos.add(video);
				cursor.moveToNext();
			}
			cursor.close();
		}
		close();
		return allVideos;
	}

	public LocalVideoModel getVideoByPath(String path) {
		LocalVideoModel video = null;
		if (path != null) {
			open();
			Cursor cursor = database.query("localVideo",
					allColumns, "path = ?",
					new String[] { String.valueOf(path) }, null, null, null);
			if (cursor != null) {
				// No row for this path leaves the result null
				if (cursor.moveToFirst()) {
					video = cursorToVideo(cursor);
				}
				cursor.close();
			}
			close();
		}
		return video;
	}

	/**
	 * Passes path directly as the selection argument; for a non-null path this matches what
	 * String.valueOf gives in the other methods.
	 */
	public boolean hasObjectByPath(String path) {
		boolean hasObject = false;
		if (path != null) {
			open();
			String selectString = "SELECT * FROM localVideo WHERE path =? ";
			Cursor cursor = database.rawQuery(selectString,
					new String[] { path });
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
	 * The WHERE clause uses the model's own path, so path cannot be changed through this call, and
	 * every row with that path gets all seven other columns overwritten.
	 */
	public void updateVideo(LocalVideoModel video) {
		if (video != null && video.getVideoItemPath() != null) {
			open();
			ContentValues values = new ContentValues();
			values.put("path", video.getVideoItemPath());
			values.put("name", video.getVideoItemName());
			values.put("mime", video.getVideoMime());
			values.put("duration", video.getVideoDurata());
			values.put("cover", video.getVideoCover());
			values.put("type", video.getVideoType());
			values.put("gen", video.getVideoDpi());
			values.put("size", video.getVideoSize());
			database.update("localVideo", values,
					"path = ?",
					new String[] { String.valueOf(video.getVideoItemPath()) });
			close();
		}
	}

	public void deleteVideo(LocalVideoModel video) {
		if (video != null && video.getVideoItemPath() != null) {
			open();
			database.delete("localVideo",
					"path = ?",
					new String[] { String.valueOf(video.getVideoItemPath()) });
			close();
		}
	}

	/**
	 * Loads every row just to read the cursor's row count; checkDataBase gets a count from SQLite
	 * instead.
	 */
	public int getVideosCount() {
		String countQuery = "SELECT  * FROM localVideo";
		open();
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		close();
		return count;
	}

	/**
	 * True means the table holds no rows: COUNT(*) of 0 leaves isEmpty true, and 5 sets it false.
	 */
	public boolean checkDataBase() {
		open();
		String query = "SELECT COUNT(*) FROM localVideo";
		Cursor cur = database.rawQuery(query, null);
		boolean isEmpty = true;
		if (cur != null) {
			cur.moveToFirst();
			if (cur.getInt(0) != 0) {
				isEmpty = false;
			}
			cur.close();
		}
		close();

		return isEmpty;
	}

	/**
	 * Builds a model from the current row only; moving and closing the cursor is left to the
	 * caller.
	 */
	private LocalVideoModel cursorToVideo(Cursor cursor) {
		LocalVideoModel video = new LocalVideoModel();
		video.setVideoItemPath(cursor.getString(1));
		video.setVideoItemName(cursor.getString(2));
		video.setVideoMime(cursor.getString(3));
		video.setVideoDurata(cursor.getString(4));
		video.setVideoCover(cursor.getString(5));
		video.setVideoType(cursor.getString(6));
		video.setVideoDpi(cursor.getString(7));
		video.setVideoSize(cursor.getString(8));
		return video;
	}

}
