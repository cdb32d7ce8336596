/*
 * Exception thrown by HostFailover when the network is down or every host has failed.
 */
package service.discovery

internal class DiscoveryException : Exception {
	constructor(message: String) : super(message)
	constructor(message: String, cause: Throwable) : super(message, cause)
}
