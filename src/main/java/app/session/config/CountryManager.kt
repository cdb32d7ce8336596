package app.session.config

/**
 * Provides information about current country to the SDK.
 */
interface CountryManager {
    /**
     * @returns true if the current country is restricted
     */
    fun isRestricted(): Boolean
    /**
     * @returns code of country player resides in.
     */
    fun getCountryCode(): String

    /**
     * @returns name of country player resides in.
     */
    fun getCountryName(): String
}
