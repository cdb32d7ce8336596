package com.ixtenix.engine.gamewall

import android.app.Activity
import app.inventory.AdInventory
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.messaging.EngineMessenger

/** The game wall that the engine gets, over the activity, the engine, billing and the ad inventory. */
class FelisGameWallPlugin(
    val activity: Activity,
    val engineMessenger: EngineMessenger,
    val engineBinding: EngineBinding,
    val billingBinding: BillingBinding,
    val inventory: AdInventory,
) : GameWallPlugin
