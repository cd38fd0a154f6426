/*
 * Hosts the main screen: on creation it sets the layout, toolbar and bottom bar, then registers a
 * bus listener that is unregistered on destroy. Building the options menu puts the user avatar in
 * a custom toolbar action view and keeps its ImageView, which the listener refreshes when a
 * ReloadFbStatus event arrives. Tapping the avatar goes to the bottom bar's Facebook entry.
 */
package ro.brasator.box_pro.gui.screens.main;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.base.BaseFunctions;
import ro.brasator.box_pro.gui.screens.main.bottom.BottomMenu;
import ro.brasator.box_pro.logic.bus.AppBusListener;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.center.UserCenter;
import ro.brasator.box_pro.logic.manager.AppSettingManager;
import ro.brasator.box_pro.logic.model.bus.ReloadFbStatus;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class MainScreen extends BaseAppCompatActivity {

    private BusListener busListener;
    private ImageView userImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and bottom bar setup below, because both look
        // up their views in it.
        setContentView(R.layout.navigation_screen);
        initToolbar();
        // Besides wiring the bar, this shows the local tab's fragment unless one is already in the
        // container.
        BottomMenu.getInstance().initBottomMenu(this);
        BaseFunctions.getInstance().firstRunDefaultEntries();
        setMainBackgroundImage(AppSettingManager.getManagerInstance().getMainBackgroundImage());
        busListener = new BusListener();
        AppBusProvider.getInstance().registerBus(busListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_contex_menu, menu);
        MenuItemCompat.setActionView(menu.findItem(R.id.user_menu), R.layout.navigation_user_menu_item);

        buildMenuItemDrawable(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void buildMenuItemDrawable(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.user_menu);
        FrameLayout frameLayout = (FrameLayout) MenuItemCompat.getActionView(menuItem).findViewById(R.id.container_user);
        // userImage stays null until the options menu is built, which happens after onCreate; the
        // bus handler checks for that.
        userImage = (ImageView) frameLayout.findViewById(R.id.user_logo);
        if (UserCenter.isCurrentUserLogIn()) {
            AppLoadImage.getInstance().imageUserLoader(UserCenter.getCurrentUserIconUrl(), userImage, true);
        }
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as tapping the bar's entry, so the fragment swap, checked
                // item and title all follow.
                BottomMenu.getInstance().onBottomMenuClick(R.id.nav_bottom_facebook);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to this
        // finished activity.
        AppBusProvider.getInstance().unregisterBus(busListener);
    }

    private class BusListener extends AppBusListener {

        @Subscribe
        public void onReloadFbStatus(ReloadFbStatus event) {
            if (userImage != null) {
                if (UserCenter.isCurrentUserLogIn()) {
                    AppLoadImage.getInstance().imageUserLoader(UserCenter.getCurrentUserIconUrl(), userImage, true);
                } else {
                    // When the user is logged out, the default drawable replaces any avatar loaded
                    // earlier.
                    AppLoadImage.getInstance().imageLoader(R.drawable.default_user, userImage, true);
                }
            }
        }

    }
}
