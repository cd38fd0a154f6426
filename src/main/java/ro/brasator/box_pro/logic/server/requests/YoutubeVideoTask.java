/*
 * Fetches one video's snippet and statistics by id on a worker thread. It delivers the first
 * returned video to a UICallback on the main thread, or a ProcessErrorResponse when anything
 * throws.
 */
package ro.brasator.box_pro.logic.server.requests;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.response.UIResponse;
import ro.brasator.box_pro.logic.server.wrapper.ApiWrapper;

public class YoutubeVideoTask extends AsyncTask<Void, Void, UIResponse<Video>> {
    private String videoId;
    private UICallback listener;

    public YoutubeVideoTask(String videoId, UICallback listener) {
        this.videoId = videoId;
        this.listener = listener;
    }

    @Override
    protected UIResponse<Video> doInBackground(Void... voids) {
        UIResponse response;
        try {
            YouTube.Videos.List request = ApiWrapper.getInstance().getYoutube().videos().list("snippet,statistics")
                    .setId(videoId);
            request.setKey("YOUR_YOUTUBE_API_KEY");
            request.setMaxResults(25l);
            VideoListResponse data = request.execute();
            // Unlike the channel task, an empty or missing item list throws here, and the catch
            // turns that into onFailure instead of a null success.
            Video video = data.getItems().get(0);
            response = new UIResponse(video);
        } catch (Exception e) {
            response = new UIResponse(new ProcessErrorResponse(e));

        }
        return response;
    }

    @Override
    protected void onPostExecute(UIResponse<Video> response) {
        super.onPostExecute(response);

        // onPostExecute runs on the main thread, so the listener can update views directly.
        if (response.getError() != null) {
            listener.onFailure(response.getError());
        } else {
            listener.onSuccess(response.getResult());
        }
    }
}
