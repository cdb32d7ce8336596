/*
 * Marks full-screen inventory used for rewarded ads.
 */
package app.inventory.rewarded

import com.ixtenix.felis.inventory.FullScreenInventory

interface FullScreenRewardedInventory : FullScreenInventory
