/*
 * Names the two HTTP methods a networking request can use.
 */
package app.sdk.compliance.api.service.networking

enum class RequestType { GET, POST }
