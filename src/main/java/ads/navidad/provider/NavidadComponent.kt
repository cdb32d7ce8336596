/*
 * Describes a component that receives the O7AdsNavidad instance and hands out the component
 * registry, networking service and application context.
 */
package ads.navidad.provider

import ads.navidad.component.ComponentRegistry
import android.content.Context
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.inventory.navidad.O7AdsNavidad

interface NavidadComponent {

  fun setNavidad(navidad: O7AdsNavidad)
  fun getComponentRegistry(): ComponentRegistry
  fun getNetworkingService(): NetworkingService
  fun getApplicationContext(): Context

  companion object {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var instance: NavidadComponent
  }
}
