/*
 * Lets the news promo plugin act as a full-screen ad adapter. load stores the proxy callback and
 * creates the shared NewsController with an inner listener, then either starts a fetch or reuses
 * one. show reports that it started, pauses a Unity engine and opens the loaded interstitial. The
 * inner listener turns news events into callback calls and resumes the engine after a close or a
 * failed show. State lives in NewsController's shared fields, so a show before any load does no
 * more than report its start and pause the engine.
 */
package app.news.interstitial

import android.app.Activity
import app.ads.core.adapter.AdapterProxyCallback
import app.ads.core.adapter.FullScreenAdAdapter
import app.ads.sdk.api.display.errors.CreativeLoadError
import app.ads.sdk.api.display.errors.CreativeRenderError
import app.ads.sdk.api.display.errors.ErrorCode
import app.ads.sdk.api.display.errors.RenderErrorCode
import app.util.AppLog
import app.promo.news.NewsController
import app.promo.news.NewsInterstitialListener
import app.promo.news.manager.NewsFetchThread
import com.ixtenix.engine.EngineBinding
import com.ixtenix.promo.news.NewsPlugin

/**
 * News implementation for interstitial ads.
 */
internal class NewsInterstitialAdapter(private val engineBinding: EngineBinding) : FullScreenAdAdapter {
  /**
   * Replaced on each load, and the listener always forwards to the most recent one.
   */
  private var callback: AdapterProxyCallback? = null
  /**
   * Tracked per adapter while NewsController.instance is shared, so a second adapter's first load
   * replaces the global controller.
   */
  private var pluginInitialized = false

  override fun setup(activity: Activity) {
  }

  override fun load(activity: Activity, adapterProxyCallback: AdapterProxyCallback) {
    callback = adapterProxyCallback

    if (!pluginInitialized) {
      NewsController.instance = NewsController(activity, AdCallbackListener())
      pluginInitialized = true
    }

    fetchNewsForPlacements()
  }

  override fun show(activity: Activity) {
    callback?.onShowStarted()
    if (engineBinding.isUnityEngine) {
      engineBinding.pauseEngine()
    }

    openPlacements()
  }

  override fun clean() {
  }

  private fun fetchNewsForPlacements() {
    // Without a controller there is no fetch and no callback.
    val controller = NewsController.instance ?: return
    // The plugin is created lazily from the controller's activity and then reused by later
    // fetches.
    if (NewsController.newsPlugin == null) {
      val plugin = NewsPlugin(controller.activity)
      NewsController.newsPlugin = plugin
      plugin.initialize(null)
    }

    val newsManager = NewsController.newsPlugin.newsManager!!
    AppLog.debug("NewsManager", "Fetch started for interstitititals")
    // When an interstitial is already loaded, success is reported at once through the listener and
    // no fetch starts.
    if (newsManager.interstitialLoaded) {
      if (NewsController.instance != null) {
        NewsController.listener?.onInterstitialStatus(true)
      }
    } else if (!newsManager.fetching || newsManager.fetchStartedAt <= System.currentTimeMillis() - 3600000L) {
      // Start a new fetch unless one is running that began less than an hour ago
      newsManager.fetching = true
      newsManager.fetchStartedAt = System.currentTimeMillis()
      val url = newsManager.interstitialUrl
      // A null or empty URL reports failure through notifyFetchFailed instead of starting the
      // fetch thread.
      if (!url.isNullOrEmpty()) {
        NewsFetchThread(newsManager).start()
      } else {
        AppLog.debug("NewsManager", "Interstitial promo url null or empty")
        NewsController.notifyFetchFailed()
      }
    }
  }

  private fun openPlacements() {
    NewsController.instance ?: return
    // Depends on load having created the plugin through fetchNewsForPlacements.
    val newsPlugin = NewsController.newsPlugin!!

    AppLog.debug("NewsPlugin", "openInterstitialNews")
    val news = newsPlugin.interstitialNews
    // Only loaded news opens; in every other case notifyNotOpened is called.
    if (news != null && news.loaded) {
      // Without an interstitial activity, the news is bound to the plugin's view; with one, the
      // launcher opens interstitialTarget.
      if (!newsPlugin.hasInterstitialActivity()) {
        val view = newsPlugin.interstitialView
        if (view != null) {
          view.bind(newsPlugin.interstitialNews)
          newsPlugin.interstitialView.show()
          NewsController.listener?.onShown()
        } else {
          NewsController.notifyNotOpened()
        }
      } else {
        val launcher = newsPlugin.interstitialLauncher
        launcher.target = newsPlugin.interstitialTarget
        launcher.launch()
        NewsController.listener?.onShown()
      }
    } else {
      NewsController.notifyNotOpened()
    }
  }

  /**
   * An inner class, so it reads the adapter's current callback and engineBinding.
   */
  private inner class AdCallbackListener : NewsInterstitialListener {
    override fun onInterstitialStatus(statusOnInterstitial: Boolean) {
      // A false status is reported as a load failure with SDK_INTERNAL_ERROR.
      if (statusOnInterstitial) {
        callback?.onLoadSuccess()
      } else {
        callback?.onLoadFailed(CreativeLoadError(ErrorCode.SDK_INTERNAL_ERROR, "Ad not ready to show"))
      }
    }

    override fun onLoadFailed() {
      callback?.onLoadFailed(CreativeLoadError(ErrorCode.OTHER, "Ad failed to load"))
    }

    override fun onShown() {
      callback?.onShowSuccess()
    }

    /**
     * Resumes the Unity engine that show paused.
     */
    override fun onClosed() {
      callback?.onClosed()
      if (engineBinding.isUnityEngine) {
        engineBinding.resumeEngine()
      }
    }

    override fun onClicked() {
      callback?.onClicked()
    }

    override fun onShowFailed() {
      callback?.onShowFailed(CreativeRenderError(RenderErrorCode.OTHER, "Ad failed to show"))
      if (engineBinding.isUnityEngine) {
        engineBinding.resumeEngine()
      }
    }
  }
}
