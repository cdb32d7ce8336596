/*
 * Turns the ad SDK's fetch calls into HTTP requests. It builds the full address, sends the request
 * on the IO dispatcher and returns the response body stream, or throws on an error status.
 */
package app.ads.service

import android.net.Uri
import app.sdk.compliance.api.service.networking.RequestType
import app.util.openHttpConnection
import com.ixtenix.compliance.api.service.networking.NetworkingService
import common.util.HttpMethod
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The ad SDK's HTTP requests, made with the app's own HTTP connection on the IO dispatcher. */
class NetworkingServiceImpl : NetworkingService {
    override suspend fun fetch(
        requestType: RequestType,
        url: String,
        path: String?,
        headers: Map<String, String>,
        query: Map<String, String>,
        body: String?,
    ): InputStream = withContext(Dispatchers.IO) {
        // The path is added as given after the url's path, while each query value is encoded; for
        // example, path "v1/ads" with query id="a b" ends in v1/ads?id=a%20b.
        val address = Uri.parse(url).buildUpon().apply {
            path?.let { appendEncodedPath(it) }
            query.forEach { (name, value) -> appendQueryParameter(name, value) }
        }.build().toString()
        // The method is the HttpMethod constant named like requestType, so a name HttpMethod lacks
        // throws IllegalArgumentException.
        val response = openHttpConnection(address, body, HttpMethod.valueOf(requestType.name), StringBuilder(), null, headers, true)
        // Any status from 400 up closes the response and fails with an IOException naming the
        // code, message and address.
        if (response.code >= 400) {
            response.close()
            throw IOException("HTTP ${response.code} ${response.message} from $address")
        }
        response.inputStream!!
    }
}
