/*
 * Brings the local image table in line with MediaStore image entries on a background thread.
 * doInBackground adds images it has not seen, reloads the table, deletes rows whose file is gone,
 * and reloads once more. It returns the cleaned list with an empty message. Images get a fixed
 * image MIME and a size in megabytes; no other metadata is read.
 */
package ro.brasator.box_pro.logic.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.logic.database.LocalImageTable;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.standards.Mime;
import ro.brasator.box_pro.logic.task.wrapper.AppLocalWrapper;
import ro.brasator.box_pro.utils.AppLog;

public class ScanImagesTask extends AsyncTask<String, String, ScanImagesTask.Result> {

    private List<LocalImageModel> list;
    private Activity activity;

    protected ScanImagesTask(Activity activity) {
        this.activity = activity;
        this.list = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Result doInBackground(String... params) {

        // The reload after deleteUnExistingItem is what removes deleted rows from the returned
        // list, since deletion changes only the table.
        scanImages(activity);
        list = AppLocalWrapper.getInstance().getImages();
        deleteUnExistingItem();
        list = AppLocalWrapper.getInstance().getImages();

        String msg = "";
        return new Result(msg, list);
    }

    /**
     * Rows with empty paths are never checked. An exception on one row is logged without stopping
     * the loop.
     */
    private void deleteUnExistingItem() {
        for (int i = 0; i < list.size(); i++) {
            LocalImageModel image = list.get(i);
            String path = image.getImagePath();

            if (!TextUtils.isEmpty(path)) {
                try {
                    File f = new File(path);

                    if (!f.exists()) {
                        LocalImageTable.getInstance().deleteImage(image);
                    }
                } catch (Exception e) {
                    AppLog.e(e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    private void scanImages(Activity activity) {
        Cursor cur = null;

        // Only the file path column is requested, because each entry is built from its path.
        final String[] projection = {MediaStore.Images.Media.DATA};
        cur = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        if (cur != null) {
            // When moveToFirst returns false there are no images, so the do-while body never runs
            // on an empty cursor.
            if (cur.moveToFirst()) {
                int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                do {
                    String data = cur.getString(dataColumn);

                    File f = new File(data);
                    // Paths containing .thumbnails are skipped, which keeps cached thumbnail
                    // images out of the table.
                    if (!f.getAbsolutePath().contains(".thumbnails")) {

                        // A path already in the table is not inserted again.
                        if (!LocalImageTable.getInstance().hasObjectByPath(f.getAbsolutePath()))
                            LocalImageTable.getInstance().createImageEntry(
                                    new LocalImageModel(f.getAbsolutePath(), f.getName(),
                                            Mime.IMAGE_MIME, getFileSize(f)));
                    }

                } while (cur.moveToNext());
            }
        }

        if (cur != null)
            cur.close();

    }

    @SuppressLint("DefaultLocale")
    private String getFileSize(File sourceFile) {
        // Bytes are divided by 1024 twice, so 1,048,576 bytes prints as 1.00 MB.
        double fileSize = sourceFile.length();
        fileSize = fileSize / 1024; // Kilo bytes
        fileSize = fileSize / 1024; //Mega bytes

        return String.format("%.2f MB", fileSize);
    }

    public static class Result {
        public String message;
        public List<LocalImageModel> list;

        public Result(String message, List<LocalImageModel> list) {
            this.message = message;
            this.list = list;
        }
    }
}
