/*
 * Binds AdUnitControllerBase to the interstitial result type and its holder type, passing every
 * dependency through unchanged and adding no behaviour of its own.
 */
package app.interstitial

import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.display.AdDisplayRegistry
import app.sdk.inventory.core.common.display.AdUnitControllerBase
import app.sdk.inventory.core.common.display.AdUnitResultHolder
import app.sdk.inventory.core.common.display.AdUnitResultProcessor
import navidad.events.EventPayloads
import app.sdk.inventory.core.common.execution.AdCallback
import com.ixtenix.inventory.api.core.AdUnits

/**
 * The display registry must hold AdUnitResultHolder of InterstitialAdUnitResult, matching the
 * processor's result type, for the base class's type parameters to line up.
 */
class InterstitialAdUnit(
    adDisplayRegistry: AdDisplayRegistry<AdUnitResultHolder<InterstitialAdUnitResult>>,
    adUnitResultProcessor: AdUnitResultProcessor<InterstitialAdUnitResult>,
    taskExecutorService: AdCallback,
    appServices: AdConfig,
    adEventUtil: EventPayloads,
    adUnit: AdUnits
) : AdUnitControllerBase<InterstitialAdUnitResult, AdUnitResultHolder<InterstitialAdUnitResult>>(
    adDisplayRegistry,
    adUnitResultProcessor,
    taskExecutorService,
    appServices,
    adEventUtil,
    adUnit
) {

}
