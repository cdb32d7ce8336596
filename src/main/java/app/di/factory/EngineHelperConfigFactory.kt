/*
 * Each get builds a new EngineHelperConfig with the same fixed permission request code;
 * InstanceHolder holds one shared factory.
 */
package app.di.factory

import com.ixtenix.enginebinding.EngineHelperConfig
import dagger.internal.Factory

class EngineHelperConfigFactory : Factory<EngineHelperConfig> {

  override fun get(): EngineHelperConfig = EngineHelperConfig(permissionRequestCode = 0x7e01)

  object InstanceHolder {
    @JvmField
    val INSTANCE = EngineHelperConfigFactory()
  }
}
