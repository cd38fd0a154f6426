/*
 * Loads images into ImageViews through Glide and picks the drawable shown while loading and on
 * failure. It can also crop images to a circle or blur them. Every loader does nothing when the
 * view is null. In all loaders except the blur one, a null or empty url makes Glide load the
 * fallback drawable itself. Requests use the application context, so they are not paused or
 * cancelled with an Activity's lifecycle. Apart from the blur loader, all requests cache both the
 * source and the transformed image on disk and turn off the fade-in animation.
 */
package ro.brasator.box_pro.utils.image.load;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.R;

/**
 * handle glide image cache download etc
 */

public class AppLoadImage {

    /**
     * Holder idiom: INSTANCE is created once, on the first getInstance call, with no locking.
     */
    private static class Loader {
        static volatile AppLoadImage INSTANCE = new AppLoadImage();
    }


    public static AppLoadImage getInstance() {
        return Loader.INSTANCE;
    }

    /**
     * Loads user pictures: default_user is the placeholder, the error image and the image used
     * when there is no url. For example, round=true with url "" shows default_user cropped to a
     * circle.
     */
    public void imageUserLoader(final String url, ImageView imageView,
                                final boolean round) {
        if (imageView != null) {
            if (!round) {
                // TextUtils.isEmpty is true for both null and "", so both cases take the fallback
                // branch.
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(LoloApplication.getContext())
                            .load(url)
                            .error(R.drawable.default_user)
                            .placeholder(R.drawable.default_user)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                            .into(imageView);
                } else {
                    // Loading the default through Glide, rather than setting it directly on the
                    // view, replaces any earlier request still bound to this view, so a late
                    // download cannot overwrite it.
                    Glide.with(LoloApplication.getContext())
                            .load(R.drawable.default_user)
                            .error(R.drawable.default_user)
                            .placeholder(R.drawable.default_user)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                            .into(imageView);
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(LoloApplication.getContext())
                            .load(url)
                            .placeholder(R.drawable.default_user)
                            .error(R.drawable.default_user)
                            .bitmapTransform(new CropCircleTransformation(LoloApplication.getContext()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(imageView);
                } else {
                    Glide.with(LoloApplication.getContext())
                            .load(R.drawable.default_user)
                            .placeholder(R.drawable.default_user)
                            .error(R.drawable.default_user)
                            .bitmapTransform(new CropCircleTransformation(LoloApplication.getContext()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Loads general images. The round variant uses defaul_round_placeholder, so the fallback
     * already has a circular look while the real image is cropped.
     */
    public void imageLoader(final String url,
                            ImageView imageView, final boolean round) {
        if (imageView != null) {
            if (!round) {
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(LoloApplication.getContext())
                            .load(url)
                            .placeholder(R.drawable.defaul_placeholder)
                            .error(R.drawable.defaul_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(imageView);
                } else {
                    Glide.with(LoloApplication.getContext())
                            .load(R.drawable.defaul_placeholder)
                            .placeholder(R.drawable.defaul_placeholder)
                            .error(R.drawable.defaul_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(imageView);
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(LoloApplication.getContext())
                            .load(url)
                            .placeholder(R.drawable.defaul_round_placeholder)
                            .error(R.drawable.defaul_round_placeholder)
                            .bitmapTransform(new CropCircleTransformation(LoloApplication.getContext()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(imageView);
                } else {
                    // With no url and round=true, the round placeholder itself is loaded and
                    // passed through the circle crop.
                    Glide.with(LoloApplication.getContext())
                            .load(R.drawable.defaul_round_placeholder)
                            .placeholder(R.drawable.defaul_round_placeholder)
                            .error(R.drawable.defaul_round_placeholder)
                            .bitmapTransform(new CropCircleTransformation(LoloApplication.getContext()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(imageView);
                }

            }
        }
    }

    /**
     * Same behaviour as the url overload, but for a drawable resource id, so there is no
     * empty-input branch.
     */
    public void imageLoader(final int resource,
                            ImageView imageView, final boolean round) {
        if (imageView != null) {
            if (!round) {
                Glide.with(LoloApplication.getContext())
                        .load(resource)
                        .placeholder(R.drawable.defaul_placeholder)
                        .error(R.drawable.defaul_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(imageView);
            } else {
                Glide.with(LoloApplication.getContext())
                        .load(resource)
                        .placeholder(R.drawable.defaul_round_placeholder)
                        .error(R.drawable.defaul_round_placeholder)
                        .bitmapTransform(new CropCircleTransformation(LoloApplication.getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(imageView);
            }

        }
    }


    /**
     * Unlike the other loaders, a null or empty url leaves the view untouched. No placeholder or
     * error drawable is set, and no disk cache strategy is given, so Glide's default applies.
     */
    public void loadBlurImage(String url, ImageView imageView) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            Glide.with(LoloApplication.getContext())
                    .load(url)
                    .bitmapTransform(new BlurTransformation(LoloApplication.getContext(), 10))
                    .dontAnimate()
                    .into(imageView);
        }
    }
}
