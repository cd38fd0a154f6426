/*
 * Loads one page of the playlists owned by a channel, snippet part only, on a worker thread and
 * returns the page or a ProcessErrorResponse to a UICallback on the main thread.
 */
package ro.brasator.box_pro.logic.server.requests;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistListResponse;

import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.response.UIResponse;
import ro.brasator.box_pro.logic.server.wrapper.ApiWrapper;

public class YoutubePlayListsTask extends AsyncTask<Void, Void, UIResponse<PlaylistListResponse>> {
    private String channelId, pageToken;
    private UICallback listener;


    public YoutubePlayListsTask(String channelId, String pageToken, UICallback listener) {
        this.channelId = channelId;
        this.pageToken = pageToken;
        this.listener = listener;
    }

    @Override
    protected UIResponse<PlaylistListResponse> doInBackground(Void... voids) {
        UIResponse response;
        try {
            YouTube.Playlists.List request = ApiWrapper.getInstance().getYoutube().playlists().list("snippet");
            request.setKey("YOUR_YOUTUBE_API_KEY");
            request.setChannelId(channelId);
            // A null pageToken gives the first page; pages hold up to 25 playlists, and the next
            // page needs a new task with the token from the previous response.
            request.setPageToken(pageToken);
            request.setMaxResults(25l);
            PlaylistListResponse data = request.execute();
            response = new UIResponse(data);
        } catch (Exception e) {
            response = new UIResponse(new ProcessErrorResponse(e));

        }
        return response;
    }

    @Override
    protected void onPostExecute(UIResponse<PlaylistListResponse> response) {
        super.onPostExecute(response);
        // The error check comes first, so a failed call never reaches onSuccess; a successful call
        // passes the raw list response, which may hold no playlists.
        if (response.getError() != null) {
            listener.onFailure(response.getError());
        } else {
            listener.onSuccess(response.getResult());
        }
    }
}
