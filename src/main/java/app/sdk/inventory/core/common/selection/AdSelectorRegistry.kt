package app.sdk.inventory.core.common.selection

/** The selectors of the running ad units; handed through the providers to the selectors. */
open class AdSelectorRegistry
