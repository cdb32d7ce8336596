package app.di.factory

import app.zenvario.ZenvaRioProxy
import app.zenvario.ZenvaRioService
import dagger.internal.Factory

class ZenvaRioFactory : Factory<ZenvaRioService> {

  // The proxy delegates to the loaded anti-addiction service, or answers with its defaults.
  override fun get(): ZenvaRioService = ZenvaRioProxy

  object InstanceHolder {
    @JvmField
    val INSTANCE = ZenvaRioFactory()
  }
}
