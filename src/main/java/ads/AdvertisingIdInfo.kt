package ads

/** The device's advertising id and whether the user limits ad tracking. */
data class AdvertisingIdInfo(
    val advertisingId: String?,
    val isLimitAdTrackingEnabled: Boolean,
)
