package ro.brasator.box_pro.utils.swipegallery.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

/**
 * One full-screen image per page. from tells what the items are: file paths (EXTRA_LOCAL) or image
 * URLs (EXTRA_FACEBOOK).
 */
public class ImageGalleryAdapter extends PagerAdapter {

    private Activity activity;
    private List<String> items;
    private int from;

    public ImageGalleryAdapter(Activity activity, List<String> items, int from) {
        this.activity = activity;
        this.items = items;
        this.from = from;
    }

    /**
     * A null list, as when the gallery was opened without extras, has no pages.
     */
    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String item = items.get(position);
        String url = null;
        if (from == AppConstantes.EXTRA_LOCAL) {
            // A local path is loaded as a file URI, like the local image grid does.
            url = "file:///" + item;
        } else if (from == AppConstantes.EXTRA_FACEBOOK) {
            url = item;
        }
        AppLoadImage.getInstance().imageLoader(url, imageView, false);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
