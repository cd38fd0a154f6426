// Stand-in for ParallaxScroll's ParallaxListView (com.nirhart.parallaxscroll): a ListView whose
// header content scrolls at half speed.
package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The scroll listener set by the app still gets every callback; the parallax runs before it.
 */
public class ParallaxListView extends ListView {

    private View parallaxedHeader;
    private OnScrollListener appScrollListener;

    public ParallaxListView(Context context) {
        super(context);
        init();
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (appScrollListener != null) {
                    appScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                applyParallax();
                if (appScrollListener != null) {
                    appScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        appScrollListener = listener;
    }

    /**
     * Adds the view as a list header; the children of a ViewGroup header then move by half the
     * scroll offset.
     */
    public void addParallaxedHeaderView(View v, Object data, boolean isSelectable) {
        parallaxedHeader = v;
        addHeaderView(v, data, isSelectable);
    }

    /**
     * While the header is on screen, its content is pushed down by half of how far the header has
     * scrolled up, so it appears to move at half speed.
     */
    private void applyParallax() {
        if (!(parallaxedHeader instanceof ViewGroup) || parallaxedHeader.getParent() != this) {
            return;
        }
        float offset = -parallaxedHeader.getTop() / 2f;
        ViewGroup group = (ViewGroup) parallaxedHeader;
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setTranslationY(offset);
        }
    }
}
