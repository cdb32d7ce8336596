/*
 * Defines the contract for a call: execute in a suspending way to a NetworkResponse or throw
 * NetworkException, and report its URL; statusCode is set only by the status-code constructor.
 */
package net.elvivio.retrycache

interface NetworkCall {
    open class NetworkException : Exception {
        var statusCode: Int? = null

        constructor(message: String, cause: Throwable? = null): super(message, cause)

        constructor(statusCode: Int, message: String): super(message) {
            this.statusCode = statusCode
        }

        constructor(cause: Throwable): super(cause.message, cause)
    }

    @Throws(NetworkException::class)
    suspend fun executeSuspend(): NetworkResponse
    fun buildUrl(): String
}
