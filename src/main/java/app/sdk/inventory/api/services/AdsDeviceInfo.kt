package app.sdk.inventory.api.services

/** What the ad SDK knows of the device: advertising id, country, installed-app buckets and device id. */
interface AdsDeviceInfo {
  val advertisingId: String?
  val country: String?
  val buckets: List<String>?
  val deviceId: String?
  val isAvailable: Boolean
}
