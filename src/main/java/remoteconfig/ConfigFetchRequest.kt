package remoteconfig

import remoteconfig.data.RefreshReason

/** The query of a config fetch: the common params, the fetch time and, when there is one, why it runs. */
internal fun ConfigFetchRequest(
    service: ConfigRequestService,
    timestamp: Long,
    refreshReason: RefreshReason?,
): Map<String, String> =
    service.commonQueryParamsProvider.getCommonQueryParams(null, "").mapValues { it.value.toString() } +
        listOfNotNull("ts" to timestamp.toString(), refreshReason?.let { "refreshReason" to it.name })
