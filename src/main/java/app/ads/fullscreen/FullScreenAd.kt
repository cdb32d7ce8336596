/*
 * Declares a full-screen ad type with no members beyond FullScreenInventory.
 */
package app.ads.fullscreen

import com.ixtenix.felis.inventory.FullScreenInventory

interface FullScreenAd: FullScreenInventory
