/*
 * Brings the local audio table in line with the device's MediaStore music entries on a background
 * thread. doInBackground adds files it has not seen, reloads the table, deletes rows whose file no
 * longer exists, and reloads again so the Result holds the cleaned list. Only paths containing
 * .mp3, .mp2 or .aac are added, each with metadata read by AudioStandards. The message in the
 * Result is always empty.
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

import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.standards.AudioStandards;
import ro.brasator.box_pro.logic.task.wrapper.AppLocalWrapper;
import ro.brasator.box_pro.utils.AppLog;

public class ScanAudioTask extends AsyncTask<String, String, ScanAudioTask.Result> {

    private List<LocalAudioModel> list;
    private Activity activity;

    protected ScanAudioTask(Activity activity) {
        this.activity = activity;
        this.list = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Result doInBackground(String... params) {

        // Loading after the scan lets the existence check cover rows just added. Reloading after
        // deletion is needed because deletions change the table, not list.
        scanAudioFile(activity);
        list = AppLocalWrapper.getInstance().getAudios();
        deleteUnExistingItem();
        list = AppLocalWrapper.getInstance().getAudios();

        String msg = "";
        return new Result(msg, list);
    }

    /**
     * Rows with empty paths are kept. A failure on one row is logged and the loop goes on with the
     * next.
     */
    private void deleteUnExistingItem() {
        for (int i = 0; i < list.size(); i++) {
            LocalAudioModel file = list.get(i);
            String path = file.getAudioItemPath();

            if (!TextUtils.isEmpty(path)) {
                try {
                    File f = new File(path);

                    if (!f.exists()) {
                        LocalAudioTable.getInstance().deleteAudio(file);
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

    private void scanAudioFile(Activity activity) {
        // Selects only rows flagged as music, sorted by title, so other audio entries are never
        // read.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cur = activity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                selection, null, sortOrder);

        if (cur != null) {
            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {
                    String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));

                    File f = new File(data);
                    LocalAudioModel audio = null;

                    // Paths already stored are skipped, so repeated scans add no duplicates and do
                    // not read metadata again.
                    if (!LocalAudioTable.getInstance().hasObjectByPath(f.getAbsolutePath())) {

                        // This is a substring match on the lowercased path, so song.MP3 passes,
                        // and so does any path with .mp3 anywhere in it, such as a folder named
                        // x.mp3.
                        if ((f.getAbsolutePath()).toLowerCase().contains(".mp3") ||
                                (f.getAbsolutePath()).toLowerCase().contains(".mp2") ||
                                (f.getAbsolutePath()).toLowerCase().contains(".aac")) {

                            audio = new AudioStandards().audioData(f);

                            LocalAudioTable.getInstance().createAudioEntry(
                                    new LocalAudioModel(audio.getAudioItemPath(), audio.getAudioItemName(), audio.getAdudioMime(),
                                            audio.getAudioDurata(), audio.getAudioAlbum(),
                                            audio.getAudioArtist(), audio.getAudioGen(), audio.getAudioSize()));

                        }
                    }
                }
            }

            cur.close();
        }

    }

    public static class Result {
        public String message;
        public List<LocalAudioModel> list;

        public Result(String message, List<LocalAudioModel> list) {
            this.message = message;
            this.list = list;
        }
    }
}
