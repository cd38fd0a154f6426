/*
 * Binds a list of favourite videos to youtube_video_row rows in a ListView. The adapter keeps the
 * list reference it is given, so its owner's changes to that list show after notifyDataSetChanged,
 * and update swaps in another list. getView reuses row views through a Holder kept in the view
 * tag, then fills in the title, the description, a watch URL, the cover image and a favourite
 * star.
 */
package ro.brasator.box_pro.gui.fragments.yotube.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.logic.database.FavoritesVideoTable;
import ro.brasator.box_pro.logic.model.YoutubeFavoriteVideo;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class YoutubeFavoriteAdapter extends BaseAdapter {

  private List<YoutubeFavoriteVideo> items;
  private LayoutInflater inflater;

  public YoutubeFavoriteAdapter(final List<YoutubeFavoriteVideo> items, final Activity activity) {
    this.items = items;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override public int getCount() {
    // A null list counts as empty, so the ListView draws no rows.
    return (items == null) ? 0 : items.size();
  }

  @Override public Object getItem(final int position) {
    // With no list it returns the position boxed as an Integer instead of a video.
    return (items == null) ? position : items.get(position);
  }

  @Override public long getItemId(final int position) {
    // Ids are positions, so an item's id changes when the list is reordered.
    return position;
  }

  @Override public View getView(final int position, View convertView, final ViewGroup parent) {
    Holder holder;
    // A new row is inflated and its views are looked up once; a recycled row carries its Holder in
    // the tag, so findViewById is skipped.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.youtube_video_row, parent, false);
      holder = new Holder();
      setupHolder(holder, convertView);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    final YoutubeFavoriteVideo item = items.get(position);
    if (item != null) {
      initHolder(holder, item);
    }

    return convertView;
  }

  private void initHolder(final Holder holder, final YoutubeFavoriteVideo item) {
    if (holder != null && item != null) {
      holder.title.setText(item.getName());
      holder.description.setText(item.getDescription());
      holder.url.setText("https://www.youtube.com/watch?v=" + item.getId());
      AppLoadImage.getInstance().imageLoader(item.getCover(), holder.thumbnail, false);
      // Each row is checked against FavoritesVideoTable when it is bound, so a video removed from
      // favourites loses its star on the next redraw, even before the list reloads.
      checkIfIsFavorite(holder, item.getId());
    }
  }

  private void setupHolder(final Holder holder, final View view) {
    if (holder != null) {
      holder.title = (TextView) view.findViewById(R.id.title);
      holder.description = (TextView) view.findViewById(R.id.description);
      holder.url = (TextView) view.findViewById(R.id.url);
      holder.thumbnail = (ImageView) view.findViewById(R.id.cover_video);
      holder.favoriteStar = (ImageView) view.findViewById(R.id.favorite_star);
    }
  }

  private void checkIfIsFavorite(final Holder holder, final String videoId) {
    // A null id hides the star without querying the table.
    if (videoId != null && FavoritesVideoTable.getInstance().hasVideoById(videoId)) {
      holder.favoriteStar.setVisibility(View.VISIBLE);
    } else {
      holder.favoriteStar.setVisibility(View.GONE);
    }
  }

  public void update(final List<YoutubeFavoriteVideo> favoriteVideos) {
    // Replaces the reference without copying, so from then on the adapter shares the caller's
    // list.
    this.items = favoriteVideos;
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
