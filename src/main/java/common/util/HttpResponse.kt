package common.util

import java.io.InputStream
import java.net.HttpURLConnection

/** What openHttpConnection got: the status, the headers and the body (the error body for a status of 400 or more). */
class HttpResponse {
    var connection: HttpURLConnection? = null
    var code: Int = 0
    var message: String? = null
    var statusLine: String? = null
    var contentEncoding: String? = null
    var contentLength: Int = -1
    var headers: Map<String?, List<String>>? = null
    var location: String? = null
    var inputStream: InputStream? = null

    fun close() {
        runCatching { inputStream?.close() }
        connection?.disconnect()
    }
}
