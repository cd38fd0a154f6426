/*
 * Builds an about card with the materialabout library's AboutBuilder and adds it to the
 * more_content frame of the activity passed to the static with factory. loadAbout must run after
 * that activity's layout is set, since it looks the frame up there, and each call adds another
 * card.
 */
package ro.brasator.box_pro.gui.screens.more;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vansuita.materialabout.builder.AboutBuilder;
import com.vansuita.materialabout.views.AboutView;

import ro.brasator.box_pro.R;

public class MoreHelper {

    private Activity activity;

    private MoreHelper(Activity activity) {
        this.activity = activity;
    }

    public static MoreHelper with(Activity activity) {
        return new MoreHelper(activity);
    }

    public void loadAbout() {
        FrameLayout flHolder = (FrameLayout) activity.findViewById(R.id.more_content);
        // Links are laid out in four columns and actions in two; the app's version name is shown
        // as the app subtitle, and the card is wrapped in a scroll view.
        AboutBuilder builder = AboutBuilder.with(activity)
                .setName("ExampleDev")
                .setSubTitle("Android Developer")
                .setPhoto(R.drawable.brasator_logo)
                .setCover(R.drawable.brasator_cover)
                .setBrief("I'm warmed of mobile technologies. Ideas maker, curious and nature lover.")
                .setLinksColumnsCount(4)
                .addGooglePlusLink("000000000000000000000")
                .addGitHubLink("exampledev")
                .addBitbucketLink("exampledev")
                .addEmailLink("dev@example.com")
                .setAppIcon(R.drawable.ic_launcher)
                .setAppName(R.string.app_name)
                .setVersionNameAsAppSubTitle()
                .setActionsColumnsCount(2)
                .addFiveStarsAction()
                .addShareAction(R.string.app_name)
                .addFeedbackAction("dev@example.com")
                .addUpdateAction()
                .setDividerDashGap(13)
                .setLinksAnimated(true)
                .setWrapScrollView(true)
                .setShowAsCard(true);
        AboutView view = builder.build();
        flHolder.addView(view);
    }

}
