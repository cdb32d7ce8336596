package com.ixtenix.felis.core.networking

/**
 * What the activities read of the app's networking: the common query params and the server domains;
 * and the sending of the analytics events.
 */
class Networking(
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val environment: NetworkEnvironment,
    private val eventSender: suspend (events: String) -> Unit,
) {
    fun getCommonQueryParamsProvider() = commonQueryParamsProvider

    /** The server domains, for the config values that name them. */
    fun getEnvironmentInfo() = environment

    /** Posts [events], a JSON array, to the event hosts in turn until one takes them; throws when none does. */
    suspend fun sendEvents(events: String) = eventSender(events)
}
