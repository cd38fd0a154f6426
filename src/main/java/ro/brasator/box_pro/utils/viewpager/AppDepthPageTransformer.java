package ro.brasator.box_pro.utils.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth animation for swiping pages: a page moving left slides away as usual, while a page moving
 * right stays in place, fades out and shrinks down to MIN_SCALE.
 */
public class AppDepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // Way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) {
            // Moving to the left: the default slide.
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // Moving to the right: fade out, and undo the slide so the page stays put.
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);

            // Scale between MIN_SCALE and 1.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // Way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
