package app.ads.errors

/** A backend answered with an error [statusCode]. */
class BackendException(val statusCode: Int, message: String? = null) : Exception(message ?: "Backend returned status code $statusCode")
