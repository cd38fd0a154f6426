/*
 * Searches YouTube videos for a query, most viewed first, one page of up to 25 results at a time,
 * on a worker thread. It then hands the search page or a ProcessErrorResponse to a UICallback on
 * the main thread. It matches YoutubeSearchTask except for the view count order.
 */
package ro.brasator.box_pro.logic.server.requests;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;

import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.response.UIResponse;
import ro.brasator.box_pro.logic.server.wrapper.ApiWrapper;

public class YoutubePopularTask extends AsyncTask<Void, Void, UIResponse<SearchListResponse>> {
    private String query, pageToken;
    private UICallback listener;

    public YoutubePopularTask(String query, String pageToken, UICallback listener) {
        this.query = query;
        this.pageToken = pageToken;
        this.listener = listener;
    }

    @Override
    protected UIResponse<SearchListResponse> doInBackground(Void... voids) {
        UIResponse response;
        try {
            YouTube.Search.List request = ApiWrapper.getInstance().getYoutube().search()
                    .list("snippet");
            // Search takes only the snippet part; the most viewed come first.
            request.setOrder("viewCount");
            request.setKey("YOUR_YOUTUBE_API_KEY");
            request.setQ(query);
            // Restricting the type to video keeps channels and playlists out of the results.
            request.setType("video");
            // A null token fetches the first page; later pages need a new task with the previous
            // response's next page token.
            request.setPageToken(pageToken);
            request.setMaxResults(25l);
            SearchListResponse data = request.execute();
            response = new UIResponse(data);
        } catch (Exception e) {
            response = new UIResponse(new ProcessErrorResponse(e));

        }
        return response;
    }

    @Override
    protected void onPostExecute(UIResponse<SearchListResponse> response) {
        super.onPostExecute(response);
        // A response with an error never reaches onSuccess.
        if (response.getError() != null) {
            listener.onFailure(response.getError());
        } else {
            listener.onSuccess(response.getResult());
        }
    }
}
