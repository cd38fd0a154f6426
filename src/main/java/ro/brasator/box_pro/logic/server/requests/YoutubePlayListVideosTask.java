/*
 * Loads one page of the items in a playlist, with snippet and status parts, on a worker thread and
 * delivers the page or a ProcessErrorResponse to a UICallback on the main thread. Paging is driven
 * by the caller through pageToken, with a new task for each page.
 */
package ro.brasator.box_pro.logic.server.requests;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItemListResponse;

import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.response.UIResponse;
import ro.brasator.box_pro.logic.server.wrapper.ApiWrapper;

public class YoutubePlayListVideosTask extends AsyncTask<Void, Void, UIResponse<PlaylistItemListResponse>> {
    private String playlistId, pageToken;
    private UICallback listener;

    public YoutubePlayListVideosTask(String playlistId, String pageToken, UICallback listener) {
        this.playlistId = playlistId;
        this.pageToken = pageToken;
        this.listener = listener;
    }


    @Override
    protected UIResponse<PlaylistItemListResponse> doInBackground(Void... voids) {
        UIResponse response;
        try {
            YouTube.PlaylistItems.List request = ApiWrapper.getInstance().getYoutube().playlistItems()
                    .list("snippet,status");
            request.setKey("YOUR_YOUTUBE_API_KEY");
            request.setPlaylistId(playlistId);
            request.setMaxResults(25l);
            // A null token asks for the first page; the response's next page token, passed to a
            // new task, gets the following 25 items.
            request.setPageToken(pageToken);
            PlaylistItemListResponse data = request.execute();
            response = new UIResponse(data);
        } catch (Exception e) {
            // Exceptions are wrapped rather than thrown, so onPostExecute always has a response to
            // dispatch.
            response = new UIResponse(new ProcessErrorResponse(e));

        }
        return response;
    }

    @Override
    protected void onPostExecute(UIResponse<PlaylistItemListResponse> response) {
        super.onPostExecute(response);
        if (response.getError() != null) {
            listener.onFailure(response.getError());
        } else {
            listener.onSuccess(response.getResult());
        }

    }

}
