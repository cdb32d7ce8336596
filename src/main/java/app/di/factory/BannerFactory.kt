/*
 * Dagger factory that builds a new InterstitialCrosspromoFactory on each get, from the
 * EngineBinding its provider yields at that time.
 */
package app.di.factory

import app.news.interstitial.InterstitialCrosspromoFactory
import com.ixtenix.engine.EngineBinding
import dagger.internal.Factory
import javax.inject.Provider

internal class BannerFactory : Factory<InterstitialCrosspromoFactory> {
  val engineBindingProvider: Provider<EngineBinding>

  constructor(engineBindingProvider: Provider<EngineBinding>) {
    this.engineBindingProvider = engineBindingProvider
  }

  override fun get(): InterstitialCrosspromoFactory {
    return InterstitialCrosspromoFactory(engineBindingProvider.get())
  }
}
