package app.retry

/** Thrown by RetryHelper when it gives up; [type] tells why. */
class RetryException(message: String, val type: RetryErrorType, cause: Throwable? = null) : Exception(message, cause)
