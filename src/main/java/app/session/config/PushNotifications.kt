package app.session.config

/**
 * Provides Push Notification data to the SDK.
 */
interface PushNotifications {
    /**
     * Whether push notifications are currently enabled for this player.
     */
    fun isEnabled(): Boolean
    fun getToken(): String?
}
