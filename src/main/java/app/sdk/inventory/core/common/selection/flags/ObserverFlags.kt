package app.sdk.inventory.core.common.selection.flags

/** Switches of the selection. */
object ObserverFlags {
  /** When set, selections run on each activity resume instead of on request. */
  @JvmStatic
  var useLifecycleObserver = false
}
