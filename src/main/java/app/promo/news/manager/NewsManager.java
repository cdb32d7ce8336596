package app.promo.news.manager;

/** The state of the promo-news interstitial: where it is fetched from, whether a fetch runs, and the news fetched. */
public class NewsManager {
    public String interstitialUrl;
    public volatile boolean fetching;
    public volatile long fetchStartedAt;
    public volatile News interstitialNews;
    public volatile boolean interstitialLoaded;

    /** One promo: its title and the link it opens. */
    public static class News {
        public final String title;
        public final String link;
        public final boolean loaded;

        public News(String title, String link) {
            this.title = title;
            this.link = link;
            this.loaded = true;
        }
    }
}
