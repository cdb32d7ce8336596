package remoteconfig.data

import com.ixtenix.felis.inventory.AdsConfig

/**
 * The parsed remote config: the app and event host lists, and the app settings (null until the
 * config has them).
 */
data class RemoteConfig(
    @JvmField val appHosts: List<String>? = null,
    @JvmField val eventHosts: List<String>? = null,
    @JvmField val settings: Map<String, Any?>? = null,
    /** The packages of other apps whose installs a config fetch reports. */
    @JvmField val appPackages: List<String>? = null,
    @JvmField val identifiers: Identifiers? = null,
    /** The error reporter's settings, the flags the server set on this user, and their country. */
    @JvmField val reporting: ReportingConfig? = null,
    @JvmField val humanFlags: HumanFlags? = null,
    @JvmField val country: CountryConfig? = null,
    /** How the full-screen ad units pace their ads. */
    @JvmField val ads: AdsConfig? = null,
) {
    data class ReportingConfig(val reportingId: String?)

    data class HumanFlags(val isHuman: Boolean)

    data class CountryConfig(val countryCode: String?)

    /** The ids the config server gave this install. */
    data class Identifiers(val rId: String?)
}
