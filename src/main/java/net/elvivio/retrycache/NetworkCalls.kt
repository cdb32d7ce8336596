/*
 * Extension functions run a Retrofit call through the HTTP client by wrapping it in a CachingCall,
 * and they fetch the common query params provider from the core component on every call. execute
 * returns the decoded value of the requested class, or Unit when Unit is requested. flow emits a
 * first result requested with write-through caching and, when that came from cache, a second plain
 * request.
 */
package net.elvivio.retrycache

import com.ixtenix.felis.core.networking.client.FelisHttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.core.di.CoreComponent
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The reified type is turned into a Class for the non-inline overload; config is noinline because
 * it is passed on as a value.
 */
suspend inline fun <reified T> Call<ResponseBody>.execute(
    httpClient: FelisHttpClient,
    noinline config: (RequestConfigBuilder.() -> Unit)? = null
): T {
    return execute(httpClient, T::class.java, config)
}

suspend fun <T> Call<ResponseBody>.execute(
    httpClient: FelisHttpClient,
    type: Class<T>,
    config: (RequestConfigBuilder.() -> Unit)? = null
): T {
    val commonQueryParamsProvider = CoreComponent.getComponent().getCommonQueryParamsProvider()

    // When Unit is requested the result is discarded, so the unchecked cast only ever returns
    // Unit.
    return if (type == Unit::class.java) {
        httpClient.executeWithoutResult(CachingCall(this, commonQueryParamsProvider), config)
        Unit as T
    } else {
        httpClient.execute(
            CachingCall(this, commonQueryParamsProvider),
            type,
            config
        ).value
    }
}

/**
 * The flow is cold, so each collection runs its requests again.
 */
suspend inline fun <reified T> Call<ResponseBody>.flow(httpClient: FelisHttpClient): Flow<CachedValue<T>> = flow collect@{
    val commonQueryParamsProvider = CoreComponent.getComponent().getCommonQueryParamsProvider()

    // A failure of the first request is swallowed here, so the flow moves on to the plain request,
    // whose failure reaches the collector.
    val cached = runCatching {
        httpClient.execute(
            CachingCall(this@flow, commonQueryParamsProvider),
            T::class.java,
            {
                configureCache {
                    writeThrough = true
                }
            }
        )
    }.getOrNull()
    // Emit the cached value first; only a value served from the cache is followed by a network fetch
    cached?.let {
        emit(it)
        if (!it.fromCache) return@collect
    }
    // This request passes no config.
    emit(
        httpClient.execute(
        CachingCall(this@flow, commonQueryParamsProvider),
        T::class.java
    ))
}
