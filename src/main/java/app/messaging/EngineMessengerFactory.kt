/*
 * Builds a new EngineMessengerImpl from the engine binding on each get. The binding is resolved
 * only then, not when the factory is created.
 */
package app.messaging

import com.ixtenix.engine.EngineBinding
import dagger.internal.Factory
import javax.inject.Provider

class EngineMessengerFactory : Factory<EngineMessengerImpl> {
  val engineBindingProvider: Provider<EngineBinding>

  constructor(engineBindingProvider: Provider<EngineBinding>) {
    this.engineBindingProvider = engineBindingProvider
  }

  override fun get(): EngineMessengerImpl {
    return EngineMessengerImpl(engineBindingProvider.get())
  }
}
