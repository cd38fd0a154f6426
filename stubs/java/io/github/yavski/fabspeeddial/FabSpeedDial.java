// Stand-in for FabSpeedDial (io.github.yavski:fab-speed-dial): a main floating action button that
// opens the app:fabMenu menu as a column of mini buttons above it.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.internal.NavigationMenu;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.view.SupportMenuInflater;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import ro.brasator.box_pro.R;

/**
 * Vertical layout: the mini buttons of the open menu on top, the main button below them.
 */
public class FabSpeedDial extends LinearLayout {

    private final int menuRes;
    private final LinearLayout miniButtons;
    private MenuListener menuListener;
    private boolean open;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Only app:fabMenu is read in this stub; the library's other attributes, such as
        // fabGravity and fabDrawable, have no effect here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        menuRes = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();

        miniButtons = new LinearLayout(context);
        miniButtons.setOrientation(VERTICAL);
        miniButtons.setGravity(Gravity.CENTER_HORIZONTAL);
        miniButtons.setVisibility(GONE);
        addView(miniButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FloatingActionButton mainButton = new FloatingActionButton(context);
        // The main button always shows this fixed platform icon, where the library takes its icon
        // from fabDrawable.
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    closeMenu();
                    if (menuListener != null) {
                        menuListener.onMenuClosed();
                    }
                } else {
                    openMenu();
                }
            }
        });
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Inflates a fresh menu, lets the listener prepare (or veto) it, then shows one mini button
     * per visible item.
     */
    private void openMenu() {
        NavigationMenu menu = new NavigationMenu(getContext());
        if (menuRes != 0) {
            new SupportMenuInflater(getContext()).inflate(menuRes, menu);
        }
        if (menuListener != null && !menuListener.onPrepareMenu(menu)) {
            return;
        }
        miniButtons.removeAllViews();
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            FloatingActionButton mini = new FloatingActionButton(getContext());
            mini.setSize(FloatingActionButton.SIZE_MINI);
            mini.setImageDrawable(item.getIcon());
            // The item title only becomes the content description in this stub, where the library
            // by default also shows it as a label beside the mini button.
            mini.setContentDescription(item.getTitle());
            mini.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    if (menuListener != null) {
                        menuListener.onMenuItemSelected(item);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = margin;
            miniButtons.addView(mini, params);
        }
        miniButtons.setVisibility(VISIBLE);
        open = true;
    }

    private void closeMenu() {
        miniButtons.setVisibility(GONE);
        miniButtons.removeAllViews();
        open = false;
    }

    /**
     * Callbacks of the speed dial menu.
     */
    public interface MenuListener {

        /** Called before each opening; returning false keeps the menu closed. */
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }
}
