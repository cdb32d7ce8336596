/*
 * Dagger factory that builds a fresh SelsaNixConfig on every get, reached through
 * InstanceHolder.INSTANCE.
 */
package app.di.factory

import com.ixtenix.engine.promo.SelsaNixConfig
import dagger.internal.Factory

class SelsaNixConfigFactory : Factory<SelsaNixConfig> {

  override fun get(): SelsaNixConfig = SelsaNixConfig()

  object InstanceHolder {
    @JvmField
    val INSTANCE = SelsaNixConfigFactory()
  }
}
