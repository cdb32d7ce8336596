package app.ads.service

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.di.AppComponent
import app.inventory.AdInventory
import app.inventory.AdInventoryImpl
import app.inventory.SessionEvent
import app.inventory.SessionListener
import app.sdk.inventory.api.AdService
import com.ixtenix.felis.core.session.Session
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Provider

/**
 * The ad session of one activity: builds its [AdInventory] and tells the inventory's units of the
 * activity's starts (a new session) and resumes. It ends with the activity's lifecycle.
 */
class InventorySessionImpl(
  private val appComponent: AppComponent,
  override val activity: Activity,
  lifecycle: Lifecycle,
) : InventorySession, DefaultLifecycleObserver {
  private val subscribers = CopyOnWriteArrayList<(SessionEvent) -> Unit>()
  private val inventory by lazy { AdInventoryImpl(this) }

  override val scope = lifecycle.coroutineScope

  override val adService: AdService?
    get() = appComponent.adService

  override val appSession: Session?
    get() = appComponent.session

  val adInventory: Provider<AdInventory> = Provider { inventory }

  /** The inventory's full-screen units, each joined to this session when told of it. */
  internal val listeners: Provider<Iterable<SessionListener>> = Provider { inventory.units.map { AdInventoryImpl.UnitListener(it) } }

  init {
    lifecycle.addObserver(this)
  }

  override fun subscribe(listener: (SessionEvent) -> Unit) {
    subscribers.add(listener)
  }

  override fun onStart(owner: LifecycleOwner) = post(SessionEvent.OnNewSession)

  override fun onResume(owner: LifecycleOwner) = post(SessionEvent.OnResume)

  private fun post(event: SessionEvent) = subscribers.forEach { it(event) }
}
