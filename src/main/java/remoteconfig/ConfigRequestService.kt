package remoteconfig

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.CoroutineDispatcher

/** The source of a config fetch's query: the common query params, built on [dispatcher]. */
class ConfigRequestService(
    internal val commonQueryParamsProvider: CommonQueryParamsProvider,
    val dispatcher: CoroutineDispatcher,
)
