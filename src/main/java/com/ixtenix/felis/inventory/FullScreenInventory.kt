package com.ixtenix.felis.inventory

/** A full-screen ad unit of an activity's inventory. */
interface FullScreenInventory {
  /** Whether the unit can load and show now. */
  val isAvailable: Boolean

  /** Loads an ad; [onLoad] runs once one is ready. */
  fun load(onLoad: () -> Unit = {})

  /** Shows the loaded ad: [dismiss] with the provider and whether a reward was earned, or [error] with the provider. */
  fun show(dismiss: (providerId: String, rewardEarned: Boolean) -> Unit, error: (providerId: String) -> Unit)

  /** Shows the loaded ad; [onDone] runs when it is gone or could not show. */
  fun show(onDone: () -> Unit) = show({ _, _ -> onDone() }, { onDone() })
}
