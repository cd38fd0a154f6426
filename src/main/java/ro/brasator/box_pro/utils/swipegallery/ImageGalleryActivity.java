/*
 * Full-screen swipe gallery. It reads a list of image strings, a start position and a source flag
 * from the Intent extras, then shows the images in a ViewPager through ImageGalleryAdapter. The
 * toolbar title reads "n of total" and is refreshed on every page change. The onCreate order
 * matters: extras must be read before the adapter is built, and the ViewPager must be looked up
 * before it is populated or given a listener.
 */
package ro.brasator.box_pro.utils.swipegallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.swipegallery.adapter.ImageGalleryAdapter;
import ro.brasator.box_pro.utils.viewpager.AppDepthPageTransformer;

import static ro.brasator.box_pro.utils.AppConstantes.EXTRA_FROM;
import static ro.brasator.box_pro.utils.AppConstantes.EXTRA_IMAGES;
import static ro.brasator.box_pro.utils.AppConstantes.EXTRA_POSITION;

public class ImageGalleryActivity extends BaseAppCompatActivity {

    private ViewPager viewPager;
    private List<String> list;
    /**
     * position is the zero-based page index; from is the EXTRA_FROM flag forwarded to the adapter.
     */
    private int position, from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentForActivity(R.layout.gallery_image_full_actv);
        getBundleExtra();

        setupItems();
        populateViewPager();
        pagerListener();

    }

    private void getBundleExtra() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, list stays null and position and from stay 0.
        if (bundle != null) {
            list = bundle.getStringArrayList(EXTRA_IMAGES);
            // getInt returns 0 for a missing key, so the gallery then opens on the first page.
            position = bundle.getInt(EXTRA_POSITION);
            from = bundle.getInt(EXTRA_FROM);
        }
    }

    @SuppressLint("DefaultLocale")
    private void setupActionBar(int position) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The index is zero-based, so position 0 in a five-image list shows "1 of 5".
            int currentItem = position + 1;
            // This needs an adapter already set on the pager, which is why populateViewPager calls
            // this method only after setAdapter.
            int totalItem = viewPager.getAdapter().getCount();
            actionBar.setTitle(String.format("%d of %d", currentItem, totalItem));
        }
    }

    private void setupItems() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void populateViewPager() {
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(this, list, from);
        viewPager.setAdapter(adapter);
        // The start page is set before the title is built, so the first title matches the page
        // shown.
        viewPager.setCurrentItem(position);
        // Keeps up to 10 pages on each side of the current one alive, so swiping back does not
        // rebuild those pages.
        viewPager.setOffscreenPageLimit(10);
        setupActionBar(position);
        viewPager.setPageTransformer(true, new AppDepthPageTransformer());
    }

    private void pagerListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                    // The title is refreshed with the newly selected index on each swipe.
                    setupActionBar(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
