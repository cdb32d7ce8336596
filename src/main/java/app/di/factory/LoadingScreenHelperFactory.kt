/*
 * Builds the LoadingScreenBindingImpl that joins the engine messenger, a context, the loading
 * screen and the starting flow. Each get resolves the four providers and constructs a new binding.
 */
package app.di.factory

import android.content.Context
import app.loadingscreen.impl.LoadingScreenBindingImpl
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.loadingscreen.LoadingScreen
import dagger.internal.Factory
import javax.inject.Provider
import startup.flow.StartingFlow

class LoadingScreenHelperFactory : Factory<LoadingScreenBindingImpl> {
  val messengerProvider: Provider<EngineMessenger>

  val contextProvider: Provider<Context>

  val loadingScreenProvider: Provider<LoadingScreen>

  val startingFlowProvider: Provider<StartingFlow>

  /**
   * The providers are kept without being called, so creating the factory resolves nothing.
   */
  constructor(
    messengerProvider: Provider<EngineMessenger>,
    contextProvider: Provider<Context>,
    loadingScreenProvider: Provider<LoadingScreen>,
    startingFlowProvider: Provider<StartingFlow>
  ) {
    this.messengerProvider = messengerProvider
    this.contextProvider = contextProvider
    this.loadingScreenProvider = loadingScreenProvider
    this.startingFlowProvider = startingFlowProvider
  }

  // The starting flow runs the post-loading dialog: its whenDone shows the splash and the
  // anti-addiction check.
  override fun get(): LoadingScreenBindingImpl {
    // The providers are resolved left to right at this call, so any work a provider does on get
    // happens only when a binding is requested.
    return LoadingScreenBindingImpl(
      messengerProvider.get(),
      contextProvider.get(),
      loadingScreenProvider.get(),
      startingFlowProvider.get()
    )
  }
}
