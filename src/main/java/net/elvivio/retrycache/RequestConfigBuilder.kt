/*
 * Collects optional cache and retry settings from DSL blocks and turns them into a RequestConfig,
 * filling in defaults for any block that was never called.
 */
package net.elvivio.retrycache

class RequestConfigBuilder {

    var cacheOptions: CacheOptions? = null
    var retryPolicy: RetryPolicy? = null

    /**
     * Each call replaces the earlier options wholesale; maxAge, useStale and ignoreCache stay
     * fixed at null and false because the builder exposes only enabled and writeThrough.
     */
    fun configureCache(init: CacheOptionsBuilder.() -> Unit) {
        val builder = CacheOptionsBuilder()

        builder.init()
        cacheOptions = CacheOptions(
            enabled = builder.enabled,
            maxAge = null,
            useStale = false,
            ignoreCache = false,
            writeThrough = builder.writeThrough
        )
    }

    fun cache(init: CacheOptionsBuilder.() -> Unit) = configureCache(init)

    fun retry(init: RetryPolicyBuilder.() -> Unit) {
        retryPolicy = RetryPolicyBuilder().apply(init).build()
    }

    /**
     * The enabled flag is built as false whatever was configured; the default retry policy is
     * disabled, starting at a 1000 ms delay with a 120000 ms cap and 10 retries.
     */
    fun build(): RequestConfig {
        return RequestConfig(
            enabled = false,
            cache = cacheOptions ?: CacheOptions(
                enabled = true,
                maxAge = null,
                useStale = false,
                ignoreCache = false,
                writeThrough = false
            ),
            retry = retryPolicy ?: RetryPolicy(
                enabled = false,
                initialDelayMs = 1000,
                maxDelayMs = 120_000,
                maxRetries = 10,
                listener = null,
                retryOnError = false
            )
        )
    }
}
