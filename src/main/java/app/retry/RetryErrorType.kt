package app.retry

/** Why RetryHelper gave up: a status code it must not retry, or no attempts left. */
enum class RetryErrorType { ERROR_STATUS_CODE, MAX_RETRIES }
