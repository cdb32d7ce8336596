package com.ixtenix.engine.promo

import android.app.Activity
import app.inventory.AdInventory
import app.selsanix.LegacySelsaNix
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.messaging.EngineMessenger

/**
 * The legacy promo-news manager, behind the news of the ad inventory. It has no news of its own
 * (the promo news server is not reached from here), so it tells the engine that no news is ready
 * and answers each news screen it is asked to open with `_NativeDialogCancelled`.
 */
class SelsaNixManager(
    private val activity: Activity,
    private val engineMessenger: EngineMessenger,
    private val engineBinding: EngineBinding,
    private val config: SelsaNixConfig,
    private val inventory: AdInventory,
) : LegacySelsaNix {

    override fun initNews() {
        engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsReady", "false")
    }

    override fun openAutoNews() = cancel()

    override fun openManualNews() = cancel()

    override fun openManualNewsOnPlacement(placement: String) = cancel()

    override fun dismissNews() {}

    override fun onBackPressed() {}

    private fun cancel() {
        engineMessenger.sendMessage("_NativeDialogCancelled", "")
    }
}
