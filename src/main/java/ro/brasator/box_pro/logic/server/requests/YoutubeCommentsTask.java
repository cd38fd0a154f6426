/*
 * Loads the top-level comment threads of one video, snippet part only, on a worker thread and
 * passes the whole list response to a UICallback on the main thread, or a ProcessErrorResponse
 * when the call throws. No page token is set, so only the first page is fetched.
 */
package ro.brasator.box_pro.logic.server.requests;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CommentThreadListResponse;

import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.response.UIResponse;
import ro.brasator.box_pro.logic.server.wrapper.ApiWrapper;

public class YoutubeCommentsTask extends AsyncTask<Void, Void, UIResponse<CommentThreadListResponse>> {

    private String videoId;
    private UICallback listener;

    public YoutubeCommentsTask(String videoId, UICallback listener) {
        this.videoId = videoId;
        this.listener = listener;
    }

    @Override
    protected UIResponse<CommentThreadListResponse> doInBackground(Void... voids) {
        UIResponse response;
        try {
            YouTube.CommentThreads.List request = ApiWrapper.getInstance().getYoutube().commentThreads().list("snippet");
            request.setKey("YOUR_YOUTUBE_API_KEY");
            request.setVideoId(videoId);
            // At most 25 threads come back per call; the long literal matches the setter's Long
            // parameter.
            request.setMaxResults(25l);
            CommentThreadListResponse data = request.execute();

            response = new UIResponse(data);
        } catch (Exception e) {
            response = new UIResponse(new ProcessErrorResponse(e));
        }
        return response;
    }

    @Override
    protected void onPostExecute(UIResponse<CommentThreadListResponse> response) {
        super.onPostExecute(response);
        // A response carrying an error goes to onFailure; otherwise the list, possibly with no
        // items, goes to onSuccess.
        if (response.getError() != null) {
            listener.onFailure(response.getError());
        } else {
            listener.onSuccess(response.getResult());
        }
    }


}
