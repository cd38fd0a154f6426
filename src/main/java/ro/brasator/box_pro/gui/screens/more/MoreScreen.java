/*
 * Activity started by the bottom bar's More entry; the layout is set first because the helper
 * looks up its holder frame in it.
 */
package ro.brasator.box_pro.gui.screens.more;

import android.os.Bundle;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;

public class MoreScreen extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_screen);
        MoreHelper.with(this).loadAbout();
    }
}
