package com.ixtenix.felis.core.networking

/** What the activities read of the app's networking: the common query params and the server domains. */
class Networking(
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val environment: NetworkEnvironment,
) {
    fun getCommonQueryParamsProvider() = commonQueryParamsProvider

    /** The server domains, for the config values that name them. */
    fun getEnvironmentInfo() = environment
}
