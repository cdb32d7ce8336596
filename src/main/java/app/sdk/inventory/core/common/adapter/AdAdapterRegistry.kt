package app.sdk.inventory.core.common.adapter

/** The adapters the mediation can create; handed through the providers to the selectors. */
open class AdAdapterRegistry
