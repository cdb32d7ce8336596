package remoteconfig.data

/** Why the remote config is fetched again. */
enum class RefreshReason {
    UserStateRestore,
    Adjustment,
    CountryCodeOverride,
}
