// Stand-in for MaterialAbout's AboutView (com.vansuita.materialabout): the frame that holds the
// about card built by AboutBuilder.
package com.vansuita.materialabout.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the card (or the scroll view wrapping it) that AboutBuilder.build() puts inside.
 */
public class AboutView extends FrameLayout {

    public AboutView(Context context) {
        super(context);
    }
}
