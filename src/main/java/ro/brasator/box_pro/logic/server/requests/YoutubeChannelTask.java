/*
 * Fetches one YouTube channel's snippet and statistics by id off the main thread and hands it to a
 * UICallback. doInBackground builds and runs the request, wrapping the channel or any exception in
 * a UIResponse, and onPostExecute, on the main thread, sends that response to onFailure or
 * onSuccess. Each instance runs once, as AsyncTask allows.
 */
package ro.brasator.box_pro.logic.server.requests;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;

import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.response.UIResponse;
import ro.brasator.box_pro.logic.server.wrapper.ApiWrapper;

public class YoutubeChannelTask extends AsyncTask<Void, Void, UIResponse<Channel>> {
    private String channelId;
    private UICallback listener;

    public YoutubeChannelTask(String channelId, UICallback listener) {
        this.channelId = channelId;
        this.listener = listener;
    }


    @Override
    protected UIResponse<Channel> doInBackground(Void... voids) {
        UIResponse response;
        try {
            YouTube.Channels.List request = ApiWrapper.getInstance().getYoutube().channels().list("snippet,statistics")
                    .setId(channelId);
            request.setKey("YOUR_YOUTUBE_API_KEY");
            ChannelListResponse data = request.execute();

            // With no matching item the result stays null and is delivered through onSuccess, not
            // onFailure.
            Channel channel = null;
            if (data != null && data.getItems() != null && !data.getItems().isEmpty()) {
                channel = data.getItems().get(0);
            }
            response = new UIResponse(channel);
        } catch (Exception e) {
            // Any exception, from the network or the API, becomes a ProcessErrorResponse instead
            // of escaping the worker thread.
            response = new UIResponse(new ProcessErrorResponse(e));
        }
        return response;
    }

    @Override
    protected void onPostExecute(UIResponse<Channel> response) {
        super.onPostExecute(response);
        if (response.getError() != null) {
            listener.onFailure(response.getError());

        } else {
            listener.onSuccess(response.getResult());
        }
    }

}
