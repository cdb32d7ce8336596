package app.sdk.inventory.core.common.execution.running

import java.util.Collections

/** Tells the mediation's components whether they may run: a component runs once at a time. */
open class ComponentRunningController {
  private val running = Collections.synchronizedSet(HashSet<Any>())

  /** False while [component] is already running. */
  fun start(component: Any): Boolean = running.add(component)

  fun stop(component: Any) {
    running.remove(component)
  }
}
