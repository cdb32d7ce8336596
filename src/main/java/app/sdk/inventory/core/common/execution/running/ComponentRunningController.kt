package app.sdk.inventory.core.common.execution.running

/** Tells the mediation's components whether they may run; handed through the providers to the selectors. */
open class ComponentRunningController
