/*
 * Declares one suspending request call that returns the response body as an InputStream; only the
 * request type and URL are required.
 */
package com.ixtenix.compliance.api.service.networking

import app.sdk.compliance.api.service.networking.RequestType
import java.io.InputStream

interface NetworkingService {
    suspend fun fetch(
        requestType: RequestType,
        url: String,
        path: String? = null,
        headers: Map<String, String> = mapOf(),
        query: Map<String, String> = mapOf(),
        body: String? = null
    ): InputStream
}
