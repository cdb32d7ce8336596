/*
 * Builds a FelisInventoryBinding from eight providers: ad inventory, banner host layout, engine
 * messenger, billing binding, analytics, crosspromo interstitial factory, context and the SelsaNix
 * binding. The providers are held as private constructor properties. They are resolved only in
 * get, once each and in that order, so every call yields a new binding.
 */
package app.inventory.felis

import analytics.Analytics
import android.content.Context
import android.widget.RelativeLayout
import app.inventory.AdInventory
import app.news.interstitial.InterstitialCrosspromoFactory
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.messaging.EngineMessenger
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Being internal, the factory can be built only within its own module.
 */
internal class InventoryBindingImpl_Factory(
  private val inventoryProvider: Provider<AdInventory>,
  private val bannerHostContainerProvider: Provider<RelativeLayout>,
  private val engineMessengerProvider: Provider<EngineMessenger>,
  private val billingBindingProvider: Provider<BillingBinding>,
  private val analyticsProvider: Provider<Analytics>,
  private val interstitialCrosspromoFactoryProvider: Provider<InterstitialCrosspromoFactory>,
  private val contextProvider: Provider<Context>,
  private val selsaNixProvider: Provider<InventoryBinding.SelsaNixBinding>,
) : Factory<FelisInventoryBinding> {
  override fun get() = FelisInventoryBinding(
    inventoryProvider.get(),
    bannerHostContainerProvider.get(),
    engineMessengerProvider.get(),
    billingBindingProvider.get(),
    analyticsProvider.get(),
    interstitialCrosspromoFactoryProvider.get(),
    contextProvider.get(),
    selsaNixProvider.get(),
  )
}
