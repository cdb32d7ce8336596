/*
 * Builds a ScreenRecorderBinding from the current activity, the engine messenger and a JSON codec,
 * plus a provider that ProviderLoader resolves from that same activity. Each get() constructs a
 * new binding, and the component caches one through DoubleCheck.
 */
package app.di.factory

import androidx.fragment.app.FragmentActivity
import dagger.internal.Preconditions
import ads.navidad.core.json.JsonCodec
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.screenrecorder.FelisScreenRecorderBinding
import com.ixtenix.engine.screenrecorder.ScreenRecorderBinding
import dagger.internal.Factory
import javax.inject.Provider
import recording.ProviderLoader

class FelisScreenRecorderFactory : Factory<ScreenRecorderBinding> {
  val activityProvider: Provider<FragmentActivity>

  val messengerProvider: Provider<EngineMessenger>

  val jsonParserProvider: Provider<JsonCodec>

  constructor(
    activityProvider: Provider<FragmentActivity>,
    messengerProvider: Provider<EngineMessenger>,
    jsonParserProvider: Provider<JsonCodec>
  ) {
    this.activityProvider = activityProvider
    this.messengerProvider = messengerProvider
    this.jsonParserProvider = jsonParserProvider
  }

  override fun get(): ScreenRecorderBinding {
    val activity = activityProvider.get()
    val messenger = messengerProvider.get()
    val jsonParser = jsonParserProvider.get()
    // ProviderLoader.getProvider runs inside the argument list, after the three providers have
    // been read. It receives the activity, not an application context.
    val binding = FelisScreenRecorderBinding(
      activity,
      ProviderLoader.getProvider(activity),
      messenger,
      jsonParser
    )
    Preconditions.checkNotNullFromProvides(binding)
    return binding
  }
}
