/*
 * Runs the blocking download and parse off the main thread, then posts the outcome to the main
 * looper. That way the NewsManager fields and the listener are touched only there. Any throwable
 * while reading or parsing becomes a null result and so a fetch failure.
 */
package app.promo.news.manager

import android.os.Handler
import android.os.Looper
import app.promo.news.NewsController
import java.net.URL
import org.json.JSONObject

/** Fetches the interstitial promo from the news server: a JSON object with `title` and `link`. */
class NewsFetchThread(private val newsManager: NewsManager) : Thread("NewsFetchThread") {
  override fun run() {
    val news = runCatching {
      val json = JSONObject(URL(newsManager.interstitialUrl).readText())
      NewsManager.News(json.getString("title"), json.getString("link"))
    }.getOrNull()
    Handler(Looper.getMainLooper()).post {
      newsManager.fetching = false
      if (news == null) return@post NewsController.notifyFetchFailed()
      newsManager.interstitialNews = news
      newsManager.interstitialLoaded = true
      NewsController.listener?.onInterstitialStatus(true)
    }
  }
}
