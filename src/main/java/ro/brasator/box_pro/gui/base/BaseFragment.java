package ro.brasator.box_pro.gui.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import ro.brasator.box_pro.R;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows the fragment's empty_view when the list is null or empty and hides it otherwise.
     * Loads finish asynchronously, so a fragment without a view is skipped.
     */
    protected void checkForData(Fragment fragment, List<?> list) {
        if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        showEmptyView(fragment.getView().findViewById(R.id.empty_view), list);
    }

    /**
     * The empty-state rule of fragments and activities alike: shown for a null or empty list.
     */
    static void showEmptyView(View emptyView, List<?> list) {
        if (emptyView != null) {
            emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hosts one page per title in the tabs_fragment layout. All pages keep their views, so each
     * list loads once and each page's bus listener stays registered.
     */
    protected void hostTabs(View view, final int[] titles, final Class<?>... pages) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.tabs_pager);
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(getContext(), pages[position].getName());
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
