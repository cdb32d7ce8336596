package app.session.config

/**
 * Bundle of the services the SDK depends on.
 */
class ServiceBundle(
    internal val countryManager: CountryManager,
    internal val accountManager: AccountManager,
    internal val pushNotifications: PushNotifications,
    internal val displayObstructions: DisplayObstructions
)
