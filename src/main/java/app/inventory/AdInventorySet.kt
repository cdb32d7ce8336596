/*
 * Implements AdInventory.Holder, taking a banner, interstitial and medium rectangle as constructor
 * parameters without declaring them as properties.
 */
package app.inventory

import app.ads.fullscreen.FullScreenAd
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.felis.inventory.mrec.MediumRectangle

class AdInventorySet(
    banner: Banner,
    interstitial: FullScreenAd,
    mediumRectangle: MediumRectangle
) : AdInventory.Holder
