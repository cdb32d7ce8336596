/*
 * Contract for the application-level injector: supplies a Context and injects
 * SabretoothApplication.
 */
package app.di.factory

import android.content.Context
import com.ixtenix.sabretooth.SabretoothApplication

interface ApplicationInjector {

  val context: Context

  fun injectApplication(instance: SabretoothApplication)
}
