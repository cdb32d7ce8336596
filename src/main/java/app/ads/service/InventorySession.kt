package app.ads.service

import android.app.Activity
import app.inventory.SessionEvent
import app.sdk.inventory.api.AdService
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.CoroutineScope

/** One activity's ad session: its activity, the scope that ends with it, the mediation SDK and the session events. */
interface InventorySession {
  val activity: Activity
  val scope: CoroutineScope
  val adService: AdService?
  val appSession: Session?

  fun subscribe(listener: (SessionEvent) -> Unit)
}
