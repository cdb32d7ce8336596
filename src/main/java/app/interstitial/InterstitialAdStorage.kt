/*
 * Interstitial-typed storage that adds nothing to AdStorageBase.
 */
package app.interstitial

import app.sdk.inventory.core.common.display.AdStorageBase

class InterstitialAdStorage(adStorageController: InterstitialAdStorageController) : AdStorageBase<InterstitialAdUnitResult>(adStorageController) {

}
