package app.session.config

/**
 * Provides current account ID to the SDK.
 */
interface AccountManager {
    /**
     * @returns Account ID.
     */
    fun getAccountId(): String
}
