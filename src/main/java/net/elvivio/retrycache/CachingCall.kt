/*
 * Wraps a Retrofit call as a NetworkCall by executing it and turning a successful response into a
 * NetworkResponse with the body text and a cache lifetime in milliseconds taken from the
 * Cache-Control max-age. Execution errors and non-success status codes both surface as
 * NetworkException. buildUrl reports the request URL and adds the common query params when the
 * host is localhost. The wrapped call is replaced by a clone once executed, so executeSuspend can
 * run repeatedly and buildUrl reads whichever call is current.
 */
package net.elvivio.retrycache

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import net.elvivio.retrycache.NetworkCall.NetworkException
import okhttp3.ResponseBody
import retrofit2.Call
import java.util.concurrent.TimeUnit

class CachingCall(
    private var call: Call<ResponseBody>,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
) : NetworkCall {

    @Throws(NetworkException::class)
    override suspend fun executeSuspend(): NetworkResponse {
        // Any throwable from execution, such as an I/O failure, is rethrown as a NetworkException
        // that keeps it as the cause.
        val response = runCatching {

            // An already executed call can't be executed again, so a clone is used instead
            if (call.isExecuted) {
                call = call.clone()
            }

            call.execute()
        }.getOrElse {
            throw NetworkException(it)
        }

        if (response.isSuccessful) {
            val cacheControl = response.raw().headers["Cache-Control"]
            // The body is read into a string once, and a missing body gives null content.
            val content = response.body()?.string()

            // For example "public, max-age=300" captures "300", giving 300 seconds and then 300000
            // ms below; a missing header, no match or a number too long for Long all fall back to
            // 0.
            val cacheMs = cacheControl
                ?.let(MAX_AGE_PATTERN::find)
                ?.groups?.get(1)?.value
                ?.toLongOrNull() ?: 0
            return NetworkResponse(content, TimeUnit.SECONDS.toMillis(cacheMs))
        } else {
            // The HTTP status code and the error body text become the exception's statusCode and
            // message.
            throw NetworkException(response.code(), response.errorBody()?.string().toString())
        }
    }

    override fun buildUrl(): String {
        var url = call.request().url

        // Common query params are only added to requests whose host is "localhost"
        if (url.host == "localhost") {
            // The common params are added first, and then every "s" and "t" parameter is stripped,
            // including any the provider just supplied.
            url = url.newBuilder()
                .apply {
                    commonQueryParamsProvider.getCommonQueryParams(null, "").forEach {
                        addQueryParameter(it.key, it.value.toString())
                    }
                }
                .removeAllQueryParameters("s")
                .removeAllQueryParameters("t")
                .build()
        }

        return url.toString()
    }

    companion object {
        private val MAX_AGE_PATTERN = "max-age=([0-9]+)".toRegex()
    }
}
