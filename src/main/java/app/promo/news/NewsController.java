package app.promo.news;

import android.app.Activity;

import com.ixtenix.promo.news.NewsPlugin;

/** Holds the promo-news plugin and the listener that hears of its interstitial. */
public class NewsController {
    public static NewsController instance;
    public static NewsPlugin newsPlugin;
    public static NewsInterstitialListener listener;

    public final Activity activity;

    public NewsController(Activity activity, NewsInterstitialListener listener) {
        this.activity = activity;
        NewsController.listener = listener;
    }

    /** The fetch ended without news: fetching stops and the listener hears the load failed. */
    public static void notifyFetchFailed() {
        if (newsPlugin != null && newsPlugin.newsManager != null) newsPlugin.newsManager.fetching = false;
        if (listener != null) listener.onLoadFailed();
    }

    /** The interstitial did not open. */
    public static void notifyNotOpened() {
        if (listener != null) listener.onShowFailed();
    }
}
