// Stand-in for MaterialAbout's AboutBuilder (com.vansuita.materialabout): collects the profile,
// links, app info and actions, and build() lays them out as a card inside an AboutView.
package com.vansuita.materialabout.builder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vansuita.materialabout.views.AboutView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every setter returns the builder, so the options chain; nothing is laid out until build().
 */
public final class AboutBuilder {

    private final Activity activity;
    private final List<Entry> links = new ArrayList<>();
    private final List<Entry> actions = new ArrayList<>();
    private String name;
    private String subTitle;
    private String brief;
    private int photo;
    private int cover;
    private int appIcon;
    private int appName;
    private String appSubTitle;
    private int linksColumnsCount = 4;
    private int actionsColumnsCount = 2;
    private int dividerDashGap;
    private boolean linksAnimated;
    private boolean wrapScrollView;
    private boolean showAsCard;

    private AboutBuilder(Activity activity) {
        this.activity = activity;
    }

    public static AboutBuilder with(Activity activity) {
        return new AboutBuilder(activity);
    }

    public AboutBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AboutBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public AboutBuilder setPhoto(int photo) {
        this.photo = photo;
        return this;
    }

    public AboutBuilder setCover(int cover) {
        this.cover = cover;
        return this;
    }

    public AboutBuilder setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public AboutBuilder setLinksColumnsCount(int count) {
        this.linksColumnsCount = Math.max(1, count);
        return this;
    }

    public AboutBuilder addGooglePlusLink(String user) {
        return addLink("Google+", "https://plus.google.com/" + user);
    }

    public AboutBuilder addGitHubLink(String user) {
        return addLink("GitHub", "https://github.com/" + user);
    }

    public AboutBuilder addBitbucketLink(String user) {
        return addLink("Bitbucket", "https://bitbucket.org/" + user);
    }

    public AboutBuilder addEmailLink(String email) {
        return addLink("E-mail", "mailto:" + email);
    }

    public AboutBuilder setAppIcon(int appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    public AboutBuilder setAppName(int appName) {
        this.appName = appName;
        return this;
    }

    /**
     * Uses the installed version name (for example "1.0") as the line under the app name.
     */
    public AboutBuilder setVersionNameAsAppSubTitle() {
        try {
            appSubTitle = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appSubTitle = null;
        }
        return this;
    }

    public AboutBuilder setActionsColumnsCount(int count) {
        this.actionsColumnsCount = Math.max(1, count);
        return this;
    }

    public AboutBuilder addFiveStarsAction() {
        actions.add(new Entry("Rate", new Intent(Intent.ACTION_VIEW, marketUri())));
        return this;
    }

    /**
     * Shares the given string resource as plain text.
     */
    public AboutBuilder addShareAction(int text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(text));
        actions.add(new Entry("Share", intent));
        return this;
    }

    public AboutBuilder addFeedbackAction(String email) {
        actions.add(new Entry("Feedback", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
        return this;
    }

    public AboutBuilder addUpdateAction() {
        actions.add(new Entry("Update", new Intent(Intent.ACTION_VIEW, marketUri())));
        return this;
    }

    /**
     * Gap in pixels between the dashes of the section dividers; 0 draws a solid line.
     */
    public AboutBuilder setDividerDashGap(int dividerDashGap) {
        this.dividerDashGap = dividerDashGap;
        return this;
    }

    /**
     * Link buttons fade and grow in one after another when shown.
     */
    public AboutBuilder setLinksAnimated(boolean linksAnimated) {
        this.linksAnimated = linksAnimated;
        return this;
    }

    public AboutBuilder setWrapScrollView(boolean wrapScrollView) {
        this.wrapScrollView = wrapScrollView;
        return this;
    }

    /**
     * Gives the content a white rounded background with elevation.
     */
    public AboutBuilder setShowAsCard(boolean showAsCard) {
        this.showAsCard = showAsCard;
        return this;
    }

    public AboutView build() {
        AboutView aboutView = new AboutView(activity);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(0, 0, 0, dp(16));

        if (cover != 0) {
            ImageView coverView = new ImageView(activity);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverView.setImageResource(cover);
            card.addView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(150)));
        }
        if (photo != 0) {
            ImageView photoView = new ImageView(activity);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageResource(photo);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(96), dp(96));
            params.topMargin = cover != 0 ? -dp(48) : dp(16);
            card.addView(photoView, params);
        }
        addText(card, name, 22, true);
        addText(card, subTitle, 16, false);
        addText(card, brief, 14, false);
        addButtons(card, links, linksColumnsCount, linksAnimated);

        if (appIcon != 0 || appName != 0) {
            addDivider(card);
            LinearLayout appRow = new LinearLayout(activity);
            appRow.setGravity(Gravity.CENTER_VERTICAL);
            if (appIcon != 0) {
                ImageView iconView = new ImageView(activity);
                iconView.setImageResource(appIcon);
                appRow.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
            }
            LinearLayout appTexts = new LinearLayout(activity);
            appTexts.setOrientation(LinearLayout.VERTICAL);
            if (appName != 0) {
                addText(appTexts, activity.getString(appName), 18, true);
            }
            addText(appTexts, appSubTitle, 14, false);
            appRow.addView(appTexts);
            card.addView(appRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!actions.isEmpty()) {
            addDivider(card);
            addButtons(card, actions, actionsColumnsCount, false);
        }

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showAsCard) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(4));
            card.setBackground(background);
            card.setClipToOutline(true);
            card.setElevation(dp(4));
            cardParams.setMargins(dp(8), dp(8), dp(8), dp(8));
        }
        if (wrapScrollView) {
            ScrollView scrollView = new ScrollView(activity);
            scrollView.addView(card, cardParams);
            aboutView.addView(scrollView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            aboutView.addView(card, cardParams);
        }
        return aboutView;
    }

    private AboutBuilder addLink(String label, String uri) {
        links.add(new Entry(label, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
        return this;
    }

    private Uri marketUri() {
        return Uri.parse("market://details?id=" + activity.getPackageName());
    }

    private void addText(LinearLayout parent, String text, int sizeSp, boolean bold) {
        if (text == null) {
            return;
        }
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp(16), dp(4), dp(16), dp(4));
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        parent.addView(textView);
    }

    private void addDivider(LinearLayout parent) {
        GradientDrawable line = new GradientDrawable();
        line.setShape(GradientDrawable.LINE);
        line.setStroke(dp(1), Color.LTGRAY, dividerDashGap > 0 ? dp(4) : 0, dividerDashGap);
        View divider = new View(activity);
        // Dashed strokes are drawn reliably only in software.
        divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider.setBackground(line);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(9));
        params.setMargins(dp(16), dp(8), dp(16), dp(8));
        parent.addView(divider, params);
    }

    /**
     * Lays the buttons out in rows of columns cells; a short last row keeps the same cell width.
     */
    private void addButtons(LinearLayout parent, List<Entry> entries, int columns, boolean animated) {
        TypedValue ripple = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);
        LinearLayout row = null;
        for (int i = 0; i < entries.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                row.setWeightSum(columns);
                parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final Entry entry = entries.get(i);
            // Each button here is a plain text label with a ripple background, where MaterialAbout
            // draws an icon for each link and action.
            TextView button = new TextView(activity);
            button.setText(entry.label);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(8), dp(12), dp(8), dp(12));
            button.setBackgroundResource(ripple.resourceId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activity.startActivity(entry.intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "No app can open " + entry.label, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (animated) {
                button.setAlpha(0f);
                button.setScaleX(0.5f);
                button.setScaleY(0.5f);
                button.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(i * 80L).setDuration(300L);
            }
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * A button: its label and the intent it starts.
     */
    private static final class Entry {
        final String label;
        final Intent intent;

        Entry(String label, Intent intent) {
            this.label = label;
            this.intent = intent;
        }
    }
}
