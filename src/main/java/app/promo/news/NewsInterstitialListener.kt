package app.promo.news

/** Hears how the promo-news interstitial fetches and shows. */
interface NewsInterstitialListener {
  fun onInterstitialStatus(statusOnInterstitial: Boolean)

  fun onLoadFailed()

  fun onShown()

  fun onClosed()

  fun onClicked()

  fun onShowFailed()
}
