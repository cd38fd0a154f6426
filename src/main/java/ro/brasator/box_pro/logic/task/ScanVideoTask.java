/*
 * Brings the local video table in line with MediaStore video entries on a background thread. For
 * each video not yet stored, it looks up a thumbnail path by video id, reads metadata through
 * VideoStandards, and inserts a row. doInBackground then reloads the table, deletes rows whose
 * file is gone, and reloads again. The returned Result holds the cleaned list with an empty
 * message.
 */
package ro.brasator.box_pro.logic.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.logic.database.LocalVideoTable;
import ro.brasator.box_pro.logic.model.LocalVideoModel;
import ro.brasator.box_pro.logic.standards.VideoStandards;
import ro.brasator.box_pro.logic.task.wrapper.AppLocalWrapper;
import ro.brasator.box_pro.utils.AppLog;

public class ScanVideoTask extends AsyncTask<String, String, ScanVideoTask.Result> {

    private List<LocalVideoModel> list;
    private Activity context;

    protected ScanVideoTask(Activity context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Result doInBackground(String... params) {

        // The reload after deletion is required because deleteUnExistingItem changes the table and
        // leaves list as it was.
        dumpVideos(context);
        list = AppLocalWrapper.getInstance().getVideos();
        deleteUnExistingItem();
        list = AppLocalWrapper.getInstance().getVideos();

        String msg = "";
        return new Result(msg, list);
    }

    /**
     * Empty paths are skipped, and a failure on one row is only logged, so one bad row does not
     * stop the rest.
     */
    private void deleteUnExistingItem() {
        for (int i = 0; i < list.size(); i++) {
            LocalVideoModel file = list.get(i);
            String path = file.getVideoItemPath();

            if (!TextUtils.isEmpty(path)) {
                try {
                    File f = new File(path);

                    if (!f.exists()) {
                        LocalVideoTable.getInstance().deleteVideo(file);
                    }
                } catch (Exception e) {
                    AppLog.e(e.getMessage());
                }
            }
        }
    }

    private void dumpVideos(Activity context) {

        // Thumbnails
        String[] thumb_columns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

        // Media files
        String[] media_columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE};

        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media_columns, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    // A second query per video filters thumbnails by VIDEO_ID equal to the media
                    // _ID, for example VIDEO_ID=42. It runs even for videos already stored,
                    // because the stored-path check comes later.
                    Cursor cursorThumb = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb_columns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                    String thumbUri = null;

                    // Only the first thumbnail row is used. With none, thumbUri stays null and the
                    // row is stored without a cover.
                    if (cursorThumb != null && cursorThumb.moveToFirst()) {
                        thumbUri = cursorThumb.getString(cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }

                    // Closing the thumbnail cursor on every pass keeps one cursor per video from
                    // staying open across the loop.
                    if (cursorThumb != null)
                        cursorThumb.close();

                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    File f = new File(data);

                    if (!LocalVideoTable.getInstance().hasObjectByPath(f.getAbsolutePath())) {

                        LocalVideoModel video = new VideoStandards().videoData(f);

                        // The row is built from the VideoStandards result plus thumbUri, which
                        // VideoStandards does not supply.
                        LocalVideoTable.getInstance().createVideoEntry(
                                new LocalVideoModel(video.getVideoItemPath(),
                                        video.getVideoItemName(),
                                        video.getVideoMime(),
                                        video.getVideoDurata(),
                                        thumbUri,
                                        video.getVideoType(),
                                        video.getVideoDpi(),
                                        video.getVideoSize()));
                    }

                } while (cursor.moveToNext());
            }
        }

        // The main cursor is closed after the loop, and an empty result skips the loop because
        // moveToFirst returns false.
        if (cursor != null)
            cursor.close();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    public static class Result {
        public String message;
        public List<LocalVideoModel> list;

        public Result(String message, List<LocalVideoModel> list) {
            this.message = message;
            this.list = list;
        }
    }
}
