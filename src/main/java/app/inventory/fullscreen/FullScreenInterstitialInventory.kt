/*
 * Marks full-screen inventory used for interstitial ads.
 */
package app.inventory.fullscreen

import com.ixtenix.felis.inventory.FullScreenInventory

interface FullScreenInterstitialInventory : FullScreenInventory
