/*
 * Builds a ready O7AdsNavidad for tests. It assembles an inventory config JSON from the unit ids,
 * strategy and adapter entries, and serves it from a NetworkingService that ignores the request.
 * It then blocks until the config has loaded. Privacy and device info answer with nothing set,
 * StandInAdNetwork is the external SDK factory added, and idleMain runs queued main-looper work.
 */
package com.ixtenix.inventory.navidad

import adnetwork.StandInAdNetwork
import android.content.Context
import android.os.Looper
import app.ads.inventory.base.events.AdEvent
import app.ads.service.AdProviderServiceImpl
import app.sdk.compliance.api.service.networking.RequestType
import app.sdk.inventory.api.services.AdsDeviceInfo
import app.sdk.inventory.api.services.PrivacySettings
import com.ixtenix.compliance.api.service.networking.NetworkingService
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: the mediation SDK set up with the stand-in network, its inventory config (event details on) fetched through
 * its networking service; [units] each run a waterfall of a missing network, then the stand-in, or only [network] when
 * given, or the [adapters] entries when given.
 */
fun testNavidad(context: Context, events: MutableList<AdEvent>, vararg units: String, strategy: String = "BEST_RANK", network: String? = null,
  adapters: String? = null, privacy: PrivacySettings = Privacy, device: AdsDeviceInfo = DeviceInfo) = O7AdsNavidad().apply {
  // adapters takes precedence over network, and network over the default entries. Both are placed
  // raw into the JSON, so they must already be valid JSON text.
  val entries = adapters ?: network?.let { """{"adapterId":"only","networkName":"$it"}""" }
    ?: """{"adapterId":"gone","networkName":"GoneNetwork"},{"adapterId":"standin-1","networkName":"StandInNetwork","placement":"p1"}"""
  // For unit rewarded and strategy BEST_RANK, this gives one object with id rewarded, strategy
  // name BEST_RANK and a selector main holding the entries.
  val unitsJson = units.joinToString(",") { """{"id":"$it","strategy":{"name":"$strategy"},"selectors":{"main":{"adapters":[$entries]}}}""" }
  val networking = Networking("""{"nAC":{"eventDataFieldEnabled":true,"aUs":[$unitsJson]}}""")
  init(context, networking, privacy, { events += it }, device, AdProviderServiceImpl().apply { addExternalSdkFactory(StandInAdNetwork()) })
  // Blocking on join makes the config ready before any load or show call.
  runBlocking { loadInventoryConfig("inventory").join() }
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

private class Networking(private val config: String) : NetworkingService {
  // Returns the same config for every request, whatever its type, URL, path, headers, query or
  // body.
  override suspend fun fetch(requestType: RequestType, url: String, path: String?, headers: Map<String, String>, query: Map<String, String>, body: String?) =
    config.byteInputStream()
}

private object Privacy : PrivacySettings {
  /**
   * The advertising id may not be used, and there is no regulation, consent status or user info.
   */
  override fun canUseAdvertisingId() = false
  override fun getRegulation() = null
  override fun getConsentStatus(networkId: String?) = null
  override fun getUserInfo(networkId: String?) = null
}

private object DeviceInfo : AdsDeviceInfo {
  override val advertisingId: String? = null
  override val country: String? = null
  override val buckets: List<String>? = null
  override val deviceId: String? = null
  /**
   * Device info reports itself available, but every field is null.
   */
  override val isAvailable = true
}
