/*
 * A NetworkException with a fixed message, no status code and no cause.
 */
package net.elvivio.retrycache

class NetworkUnavailableException : NetworkCall.NetworkException("Network is unavailable")
