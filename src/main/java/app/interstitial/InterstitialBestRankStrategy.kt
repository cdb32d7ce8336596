/*
 * Direct-from-storage display strategy for interstitial results, used for BEST_RANK.
 */
package app.interstitial

import app.sdk.inventory.core.common.display.AdStorageDirect
import app.sdk.inventory.core.common.storage.AdStorage

class InterstitialBestRankStrategy(adStorageController: AdStorage<InterstitialAdUnitResult>) : AdStorageDirect<InterstitialAdUnitResult>(adStorageController)
