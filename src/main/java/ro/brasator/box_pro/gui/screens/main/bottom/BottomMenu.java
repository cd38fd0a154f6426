/*
 * Keeps one shared instance that drives the bottom navigation bar of the activity passed to
 * initBottomMenu: it turns off the bar's shifting mode through reflection, shows the local tab and
 * then listens for taps. Every tap, and each outside call, goes through onBottomMenuClick, which
 * picks a fragment for the id or starts the More activity. replaceFragment then swaps the content
 * container, marks the matching item, sets the activity title and recolors all items. The
 * activity, fragment manager and bar fields are set only by initBottomMenu, so it must run before
 * any other call.
 */
package ro.brasator.box_pro.gui.screens.main.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.Field;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.fragments.facebook.FacebookFragment;
import ro.brasator.box_pro.gui.fragments.local.LocalFragment;
import ro.brasator.box_pro.gui.fragments.settings.SettingsFragment;
import ro.brasator.box_pro.gui.fragments.yotube.YoutubeFragment;
import ro.brasator.box_pro.gui.screens.more.MoreScreen;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.utils.AppLog;

public class BottomMenu {

    /**
     * Overwritten on each initBottomMenu call, so the singleton refers to the most recently
     * initialized activity.
     */
    private Activity activity;
    private FragmentManager fragmentManager;
    private BottomNavigationView bottomNavigationView;

    public static BottomMenu getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initBottomMenu(Activity activity) {
        this.activity = activity;
        // The cast requires the activity to be a BaseAppCompatActivity, otherwise a
        // ClassCastException is thrown here.
        this.fragmentManager = ((BaseAppCompatActivity) activity).getSupportFragmentManager();
        bottomNavigationView = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
        setDisableShiftMode();
        setDefaultScreen();
        setOnItemMenuClick();
    }

    private void setDisableShiftMode() {
        if (bottomNavigationView != null) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            try {
                // Shifting mode is a private field looked up by name and flipped through
                // reflection; if the field is missing, NoSuchFieldException is caught below and
                // logged, and the items keep their default shifting.
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                shiftingMode.setAccessible(false);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                    //noinspection RestrictedApi
                    item.setShiftingMode(false);
                    // set once again checked value, so view will be updated
                    //noinspection RestrictedApi
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
                AppLog.e("Unable to get shift mode field: " + e.getMessage());
            } catch (IllegalAccessException e) {
                AppLog.e("Unable to change value of shift mode: " + e.getMessage());
            }
        }

    }

    private void setDefaultScreen() {
        onBottomMenuClick(R.id.nav_bottom_local);
    }

    private void setOnItemMenuClick() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The result tells the bar whether to mark the tapped item: it is false for the
                // More entry and for a tap on the tab already shown.
                return onBottomMenuClick(item.getItemId());
            }
        });
    }

    /**
     * Returns whether a fragment was shown, so the bar marks only a tab whose content is shown.
     * fragment starts as the one currently shown and becomes a new instance only when a different
     * type is showing. Otherwise it is null and nothing is replaced, so tapping the current tab
     * does nothing. Unknown ids resolve to the local entry.
     */
    public boolean onBottomMenuClick(int menuItemId) {
        Fragment fragment = fragmentManager.findFragmentById(R.id.navigation_content);
        MenuItem item = getMenuItemById(menuItemId);
        if (item != null) {
            switch (item.getItemId()) {

                case R.id.nav_bottom_local:
                    fragment = fragment == null || !(fragment instanceof LocalFragment) ? new LocalFragment() : null;
                    break;

                case R.id.nav_bottom_youtube:
                    fragment = fragment == null || !(fragment instanceof YoutubeFragment) ? new YoutubeFragment() : null;
                    break;

                case R.id.nav_bottom_facebook:
                    // Because && binds tighter than ||, the connection check runs only when some
                    // other fragment is shown: with an empty container a FacebookFragment is
                    // created without it, and with no connection the current fragment stays and
                    // false is returned.
                    fragment = fragment == null || !(fragment instanceof FacebookFragment) && AppNetworkCheck.hasInternetConnection(activity, false) ? new FacebookFragment() : null;
                    break;

                case R.id.nav_bottom_settings:
                    fragment = fragment == null || !(fragment instanceof SettingsFragment) ? new SettingsFragment() : null;
                    break;

                case R.id.nav_bottom_more:
                    // More opens a separate activity instead of a fragment; setting fragment to
                    // null leaves the container as is and returns false, so the bar does not mark
                    // More as checked.
                    Intent intent = new Intent(activity, MoreScreen.class);
                    activity.startActivity(intent);
                    fragment = null;
                    break;

                default:
                    break;
            }
        }
        replaceFragment(item, fragment);
        return fragment != null;
    }

    private void replaceFragment(MenuItem item, Fragment fragment) {
        if (fragment != null) {
            try {
                // commit schedules the transaction rather than running it at once; if it or a
                // lookup below throws, the exception is logged and the checked item and title are
                // left unchanged.
                fragmentManager.beginTransaction().replace(R.id.navigation_content, fragment).commit();
                if (item != null) {
                    // The item is found again by position; for nav_bottom_settings the index is 3,
                    // so the fourth bar item is checked and its title becomes the activity title.
                    bottomNavigationView.getMenu().getItem(getItemIndexByItemId(item.getItemId())).setChecked(true);
                    activity.setTitle(bottomNavigationView.getMenu().getItem(getItemIndexByItemId(item.getItemId())).getTitle());
                }
                checkBottomMenuItems();
            } catch (Exception e) {
                AppLog.e(e.getMessage());
            }
        }
    }


    /**
     * Maps ids to fixed positions that must match the order of the bar's menu; any other id maps
     * to 0, the local slot.
     */
    private int getItemIndexByItemId(int itemId) {
        int index = 0;
        switch (itemId) {
            case R.id.nav_bottom_local:
                index = 0;
                break;
            case R.id.nav_bottom_youtube:
                index = 1;
                break;
            case R.id.nav_bottom_facebook:
                index = 2;
                break;
            case R.id.nav_bottom_settings:
                index = 3;
                break;
            case R.id.nav_bottom_more:
                index = 4;
                break;
            default:
                break;
        }
        return index;
    }

    private MenuItem getMenuItemById(int id) {
        // The result starts as the item at the local position, so an id not found in the loop
        // returns the local item instead of null.
        MenuItem menuItemResult = bottomNavigationView.getMenu().getItem(getItemIndexByItemId(R.id.nav_bottom_local));
        Menu menu = bottomNavigationView.getMenu();
        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getItemId() == id) {
                menuItemResult = menuItem;
                break;
            }
        }
        return menuItemResult;
    }

    private void checkBottomMenuItems() {
        if (bottomNavigationView != null) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                // Colors follow the checked state already on the item data, so setChecked must run
                // before this method for the new tab to show as selected.
                if (item.getItemData().isChecked()) {
                    ColorStateList colorStateList = ContextCompat.getColorStateList(activity, R.color.bottom_nav_item_selected);
                    item.setTextColor(colorStateList);
                    item.setIconTintList(colorStateList);
                } else {
                    ColorStateList colorStateList = ContextCompat.getColorStateList(activity, R.color.bottom_nav_item_unselected);
                    item.setTextColor(colorStateList);
                    item.setIconTintList(colorStateList);
                }
                item.getItemData().setTitle(item.getItemData().getTitle());
            }
        }
    }

    private static class SingletonHolder {

        /**
         * Created once, when getInstance first touches SingletonHolder; class initialization runs
         * only once, so every caller shares this instance.
         */
        @SuppressLint("StaticFieldLeak") private static final BottomMenu INSTANCE = new BottomMenu();

    }
}
