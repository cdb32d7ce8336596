package com.ixtenix.felis.core.networking.client

import app.sdk.inventory.core.common.json.JsonMapper
import app.util.executeWithRetry
import appstate.ApplicationState
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.elvivio.retrycache.CacheOptions
import net.elvivio.retrycache.CachedValue
import net.elvivio.retrycache.NetworkCall
import net.elvivio.retrycache.RequestConfigBuilder

/**
 * Runs a [NetworkCall] with the cache and retry options of its request, and parses the body into
 * the type asked for (a String is the body itself). The cache keeps one file per
 * [NetworkCall.buildUrl] in [cacheDir]: a cached body is served while it is fresh (the server's
 * max-age, or the request's), and a stale one too when the request uses stale values or writes
 * through, so that the network result that follows can replace it.
 */
class FelisHttpClient(
    private val cacheDir: File,
    private val applicationState: ApplicationState,
    private val connectivityObserver: ConnectivityObserver,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    suspend fun executeWithoutResult(call: NetworkCall, config: (RequestConfigBuilder.() -> Unit)?) {
        execute(call, String::class.java, config)
    }

    suspend fun <T> execute(
        call: NetworkCall,
        type: Class<T>,
        config: (RequestConfigBuilder.() -> Unit)? = null
    ): CachedValue<T> = withContext(dispatcher) {
        val request = RequestConfigBuilder().apply { config?.invoke(this) }.build()
        val cache = request.cache
        val file = File(cacheDir, UUID.nameUUIDFromBytes(call.buildUrl().toByteArray()).toString())
        if (cache.enabled && !cache.ignoreCache) {
            readCache(file, cache)?.let { return@withContext CachedValue(parse(it, type), fromCache = true) }
        }
        val response = executeWithRetry(call, applicationState, connectivityObserver, request.retry, ignoreLifecycle = true)
        val body = response.body.orEmpty()
        val maxAgeMs = cache.maxAge ?: response.maxAgeMs
        if (cache.enabled && (cache.writeThrough || maxAgeMs > 0)) {
            cacheDir.mkdirs()
            file.writeText("${System.currentTimeMillis()} $maxAgeMs\n$body")
        }
        CachedValue(parse(body, type))
    }

    private fun readCache(file: File, cache: CacheOptions): String? {
        if (!file.isFile) return null
        val text = file.readText()
        val (storedAt, storedMaxAge) = text.substringBefore('\n').split(' ').map(String::toLong)
        val fresh = System.currentTimeMillis() < storedAt + (cache.maxAge ?: storedMaxAge)
        return if (fresh || cache.useStale || cache.writeThrough) text.substringAfter('\n') else null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(body: String, type: Class<T>): T =
        if (type == String::class.java) body as T
        else JsonMapper.mapper.fromJsonString(type as Class<Any>, body) as T
}
