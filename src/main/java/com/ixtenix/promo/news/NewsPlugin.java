/*
 * The plugin makes the view and the launcher as soon as it is built, and initialize() later
 * creates the NewsManager that holds the promo URL and the news. hasInterstitialActivity() lets a
 * caller choose between starting the launcher and showing the view. Either way, taps on the title
 * and the close button are reported to NewsController.listener when one is set.
 */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.promo.news.NewsController;
import app.promo.news.manager.NewsManager;

/**
 * The promo-news plugin of an activity: the fetch state, and the interstitial shown either by an
 * activity that handles {@link #ACTION_INTERSTITIAL} or as a view over the activity's content.
 */
public class NewsPlugin {
    public static final String ACTION_INTERSTITIAL = "com.ixtenix.promo.news.SHOW_INTERSTITIAL";
    /** Where the interstitial promo is fetched from when {@link #initialize} is given none; a setting of the app. */
    public static String defaultInterstitialUrl;

    private final Activity activity;
    public NewsManager newsManager;
    public final InterstitialView interstitialView;
    public final InterstitialLauncher interstitialLauncher;
    /**
     * setPackage limits matches to this app's own activities, so another app's filter for the same
     * action never counts.
     */
    public final Intent interstitialTarget;

    public NewsPlugin(Activity activity) {
        this.activity = activity;
        interstitialView = new InterstitialView(activity);
        interstitialLauncher = new InterstitialLauncher(activity);
        interstitialTarget = new Intent(ACTION_INTERSTITIAL).setPackage(activity.getPackageName());
    }

    public void initialize(String interstitialUrl) {
        newsManager = new NewsManager();
        // A null URL takes defaultInterstitialUrl, which may itself still be null.
        newsManager.interstitialUrl = interstitialUrl != null ? interstitialUrl : defaultInterstitialUrl;
    }

    public NewsManager.News getInterstitialNews() {
        // Null before initialize() runs, and whenever the manager holds no interstitial news.
        return newsManager != null ? newsManager.interstitialNews : null;
    }

    public boolean hasInterstitialActivity() {
        // MATCH_DEFAULT_ONLY counts only activities whose filter has CATEGORY_DEFAULT, the ones
        // startActivity would reach.
        return activity.getPackageManager().resolveActivity(interstitialTarget, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /** Starts the activity that shows the interstitial. */
    public static class InterstitialLauncher {
        private final Activity activity;
        /**
         * Null until a caller sets it; launch() passes it as it is to startActivity, so it must be
         * set first.
         */
        public Intent target;

        InterstitialLauncher(Activity activity) {
            this.activity = activity;
        }

        public void launch() {
            activity.startActivity(target);
        }
    }

    /** The interstitial as a view over the activity: the promo's title opens its link, a button closes it. */
    public static class InterstitialView {
        private final Activity activity;
        private final LinearLayout layout;
        private final TextView title;

        InterstitialView(Activity activity) {
            this.activity = activity;
            layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundColor(Color.rgb(20, 40, 90));
            title = new TextView(activity);
            title.setTextColor(Color.WHITE);
            title.setTextSize(24);
            Button close = new Button(activity);
            close.setText("Close");
            // The close button is on screen only while show() has attached the layout, so the cast
            // finds a parent to remove it from.
            close.setOnClickListener(v -> {
                ((ViewGroup) layout.getParent()).removeView(layout);
                if (NewsController.listener != null) NewsController.listener.onClosed();
            });
            layout.addView(title);
            layout.addView(close);
        }

        /**
         * Each call replaces the title and its click listener, so one view can be rebound to new
         * news.
         */
        public void bind(NewsManager.News news) {
            title.setText(news.title);
            title.setOnClickListener(v -> {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.link)));
                if (NewsController.listener != null) NewsController.listener.onClicked();
            });
        }

        public void show() {
            // The check keeps a second show() from adding the layout again, which addView would
            // reject for a view that already has a parent. MATCH_PARENT makes it cover the whole
            // content area.
            if (layout.getParent() == null) {
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
