/*
 * Stores local image records in the SQLite "images" table through one shared LocalImageTable built
 * on the DataBase helper. Each public method that touches the table calls open to get a writable
 * database, runs a single insert, query, update or delete, and calls close before returning, so
 * nothing stays open between calls. Rows are found by path, not by id, and cursorToImage maps a
 * query row back to a LocalImageModel by column position.
 */
package ro.brasator.box_pro.logic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.logic.model.LocalImageModel;

public class LocalImageTable {

	private SQLiteDatabase database;
	private DataBase dbHelper;
	private static LocalImageTable instance;
	/**
	 * cursorToImage reads columns by index, so this order is fixed: 1 is path, 2 name, 3 mime,
	 * 4 size; index 0, id, is never read.
	 */
	private String[] allColumns = { "id",
			"path", "name",
			"mime", "size" };

	private LocalImageTable() {
		dbHelper = new DataBase(LoloApplication.getContext());
	}

	/**
	 * Lazy singleton; synchronized so two threads cannot each build an instance, and its helper,
	 * on first use.
	 */
	public static synchronized LocalImageTable getInstance() {
		if (instance == null)
			instance = new LocalImageTable();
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
	 * Inserts without looking for an existing path, so two calls for one path leave two rows;
	 * hasObjectByPath can be checked first.
	 */
	public void createImageEntry(LocalImageModel image) {
		if (image != null) {
			open();
			ContentValues values = new ContentValues();
			values.put("path", image.getImagePath());
			values.put("name", image.getImageName());
			values.put("mime", image.getImageMime());
			values.put("size", image.getImageSize());
			database.insert("images", null, values);
			close();
		}
	}

	public List<LocalImageModel> getAllImages() {
		open();
		List<LocalImageModel> allImages = new ArrayList<LocalImageModel>();
		Cursor cursor = database.query("images", allColumns,
				null, null, null, null, null);
		if (cursor != null) {
			// On an empty table moveToFirst fails and the cursor already sits past the end, so the
			// loop is skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LocalImageModel image = cursorToImage(cursor);
				allImages.add(image);
				cursor.moveToNext();
			}
			cursor.close();
		}
		close();
		return allImages;
	}

	public LocalImageModel getImageByPath(String path) {
		LocalImageModel image = null;
		if (path != null) {
			open();
			Cursor cursor = database.query("images",
					allColumns, "path = ?",
					new String[] { String.valueOf(path) }, null, null, null);
			if (cursor != null) {
				// No row for this path leaves the result null
				if (cursor.moveToFirst()) {
					image = cursorToImage(cursor);
				}
				cursor.close();
			}
			close();
		}
		return image;
	}

	/**
	 * A null path returns false without opening the database; otherwise true means at least one
	 * row has that path.
	 */
	public boolean hasObjectByPath(String path) {
		boolean hasObject = false;
		if (path != null) {
			open();
			String selectString = "SELECT * FROM images WHERE path =? ";
			Cursor cursor = database.rawQuery(selectString,
					new String[] { String.valueOf(path) });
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
	 * Rows are matched by the model's own path, so the path column is rewritten with the same
	 * value and cannot change here, and every row with that path receives the new name, mime and
	 * size.
	 */
	public void updateImage(LocalImageModel image) {
		if (image != null && image.getImagePath() != null) {
			open();
			ContentValues values = new ContentValues();
			values.put("path", image.getImagePath());
			values.put("name", image.getImageName());
			values.put("mime", image.getImageMime());
			values.put("size", image.getImageSize());
			database.update("images", values,
					"path = ?",
					new String[] { String.valueOf(image.getImagePath()) });
			close();
		}
	}

	public void deleteImage(LocalImageModel image) {
		if (image != null && image.getImagePath() != null) {
			open();
			database.delete("images",
					"path = ?",
					new String[] { String.valueOf(image.getImagePath()) });
			close();
		}
	}

	public int getImagesCount() {
		// Counts by loading every row and reading the cursor's row count, while checkDataBase asks
		// SQLite for COUNT(*).
		String countQuery = "SELECT  * FROM images";
		open();
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		close();
		return count;
	}

	/**
	 * Returns true when the table is empty: a COUNT(*) of 0 keeps isEmpty true, and a count of 3
	 * sets it false.
	 */
	public boolean checkDataBase() {
		open();
		String query = "SELECT COUNT(*) FROM images";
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
	 * Builds a new model from the cursor's current row; the caller positions the cursor and closes
	 * it.
	 */
	private LocalImageModel cursorToImage(Cursor cursor) {
		LocalImageModel image = new LocalImageModel();
		image.setImagePath(cursor.getString(1));
		image.setImageName(cursor.getString(2));
		image.setImageMime(cursor.getString(3));
		image.setImageSize(cursor.getString(4));
		return image;
	}

}
