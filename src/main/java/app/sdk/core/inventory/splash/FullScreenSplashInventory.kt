package app.sdk.core.inventory.splash

import com.ixtenix.felis.inventory.FullScreenInventory

/** The splash ad shown at start. */
interface FullScreenSplashInventory : FullScreenInventory {
  /** Shows the splash: [shownCallback] once it has been shown and closed, [failedCallback] when it could not show. */
  fun show(shownCallback: () -> Unit, failedCallback: () -> Unit) = show({ _, _ -> shownCallback() }, { failedCallback() })
}
