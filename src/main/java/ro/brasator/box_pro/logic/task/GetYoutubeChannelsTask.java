/*
 * Loads the saved YouTube channels from AppLocalWrapper on a background thread. An exception is
 * swallowed, and the initial empty list is returned instead, so callers see no error.
 */
package ro.brasator.box_pro.logic.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.logic.model.YoutubeChannel;
import ro.brasator.box_pro.logic.task.wrapper.AppLocalWrapper;

public class GetYoutubeChannelsTask extends AsyncTask<Void, Void, List<YoutubeChannel>> {
    private List<YoutubeChannel> items = new ArrayList<>();

    protected GetYoutubeChannelsTask() {

    }

    @Override
    protected List<YoutubeChannel> doInBackground(Void... params) {
        try {
            items = AppLocalWrapper.getInstance().getChannels();
        } catch (Exception e) {

        }
        return items;
    }

    @Override
    protected void onPostExecute(List<YoutubeChannel> output) {
        super.onPostExecute(output);
    }
}
