package common.util

/** The request methods of openHttpConnection. */
enum class HttpMethod { GET, POST, PUT, DELETE }
