/*
 * Binds YouTube search results to rows of a list view. getView reuses a recycled row when one is
 * passed in, finds its child views once through setupHolder and stores them as the row's tag.
 * initHolder then fills the title, description, watch link and thumbnail from the result's
 * snippet, and checkIfIsFavorite toggles the star from the favorites table. update swaps in a new
 * result list and asks the list to redraw.
 */
package ro.brasator.box_pro.gui.fragments.yotube.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.logic.database.FavoritesVideoTable;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class YoutubeSearchAdapter extends BaseAdapter {

    /**
     * Backing list, read on every count and bind; update replaces the reference rather than
     * copying entries into it.
     */
    private List<SearchResult> list;
    private LayoutInflater inflater;

    public YoutubeSearchAdapter(List<SearchResult> list, Activity activity) {
        this.list = list;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids say nothing about which video a row holds once
        // update swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        // A null convertView means no row can be reused, so a new one is inflated and its child
        // views are looked up once; a reused row already carries its holder as tag.
        if (view == null) {
            view = inflater.inflate(R.layout.youtube_video_row, parent, false);
            holder = new Holder();
            setupHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        SearchResult searchResult = list.get(position);
        if (searchResult != null) {
            initHolder(holder, searchResult);
        }
        return view;
    }

    private void initHolder(Holder holder, SearchResult searchResult) {
        if (holder != null) {
            SearchResultSnippet searchResultSnippet = searchResult.getSnippet();
            // Title, description and link are set only when a snippet exists; String.valueOf shows
            // a null title or description as the text null.
            if (searchResultSnippet != null) {

                //setup title
                holder.title.setText(String.valueOf(searchResult.getSnippet().getTitle()));

                //setup description
                holder.description.setText(String.valueOf(searchResult.getSnippet().getDescription()));

                //setup url
                String url = "https://www.youtube.com/watch?v=" + searchResult.getId().getVideoId();
                // The link is built from the video id, so a result without one yields a link
                // ending in null.
                holder.url.setText(url);

                //setup thumbnail
                if (searchResultSnippet.getThumbnails().getHigh() != null) {
                    // The chain takes the first thumbnail present in the order high, medium,
                    // standard; with none, the image view keeps whatever it showed before.
                    AppLoadImage.getInstance().imageLoader(searchResult.getSnippet().getThumbnails().getHigh().getUrl(), holder.thumbnail, false);
                } else if (searchResultSnippet.getThumbnails().getMedium() != null) {
                    AppLoadImage.getInstance().imageLoader(searchResult.getSnippet().getThumbnails().getMedium().getUrl(), holder.thumbnail, false);
                } else if (searchResultSnippet.getThumbnails().getStandard() != null) {
                    AppLoadImage.getInstance().imageLoader(searchResult.getSnippet().getThumbnails().getStandard().getUrl(), holder.thumbnail, false);
                }
            }
            //check if video is favorite
            checkIfIsFavorite(holder, searchResult.getId().getVideoId());
        }
    }

    private void setupHolder(Holder holder, View view) {
        if (holder != null) {
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.url = (TextView) view.findViewById(R.id.url);
            holder.thumbnail = (ImageView) view.findViewById(R.id.cover_video);
            holder.favoriteStar = (ImageView) view.findViewById(R.id.favorite_star);
        }
    }

    /**
     * Runs even when there is no snippet. The star is shown only for a non-null id found in the
     * favorites table, and is otherwise set to GONE so a recycled row never keeps the star of its
     * previous video.
     */
    private void checkIfIsFavorite(Holder holder, String videoId) {
        if (videoId != null && FavoritesVideoTable.getInstance().hasVideoById(videoId)) {
            holder.favoriteStar.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteStar.setVisibility(View.GONE);
        }
    }

    /**
     * After the swap, notifyDataSetChanged makes the list call getView again for the visible rows.
     */
    public void update(List<SearchResult> changeList) {
        this.list = changeList;
        notifyDataSetChanged();
    }

    private class Holder {
        TextView title;
        TextView description;
        TextView url;
        ImageView thumbnail;
        ImageView favoriteStar;
    }
}
