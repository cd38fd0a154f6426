/*
 * Loads the saved YouTube favorite videos from AppLocalWrapper on a background thread. If that
 * call throws, the exception is dropped and the initial empty list is returned, so callers never
 * see the failure.
 */
package ro.brasator.box_pro.logic.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.logic.model.YoutubeFavoriteVideo;
import ro.brasator.box_pro.logic.task.wrapper.AppLocalWrapper;

public class GetYoutubeFavoriteTask extends AsyncTask<Void, Void, List<YoutubeFavoriteVideo>> {
    private List<YoutubeFavoriteVideo> items = new ArrayList<>();

    protected GetYoutubeFavoriteTask() {

    }

    @Override
    protected List<YoutubeFavoriteVideo> doInBackground(Void... params) {
        try {
            items = AppLocalWrapper.getInstance().getFavorites();
        } catch (Exception e) {

        }
        return items;
    }

    @Override
    protected void onPostExecute(List<YoutubeFavoriteVideo> output) {
        super.onPostExecute(output);
    }
}
