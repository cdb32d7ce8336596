/*
 * Fallback lists of app hosts for ServiceDiscovery and event endpoints for HostFailover, each in a
 * default and a Chinese-locale order.
 */
package service.discovery

object ServiceHosts {

	val DEFAULT_APP_HOSTS = listOf(
		"https://service-a.example",
		"https://service-b.example")

	val CHINESE_APP_HOSTS = listOf(
		"https://service-c.example",
		"https://service-b.example",
		"https://service-a.example")

	/**
	 * These entries are full endpoint URLs rather than bare hosts, and HostFailover passes each
	 * whole string to its block.
	 */
	val DEFAULT_EVENT_HOSTS = listOf(
		"https://collector-a.example/rest/data/v3/events",
		"https://collector-b.example/rest/data/v3/events")

	val CHINESE_EVENT_HOSTS = listOf(
		"https://collector-c.example/rest/data/v3/events",
		"https://collector-b.example/rest/data/v3/events",
		"https://collector-a.example/rest/data/v3/events")
}
