/*
 * Single-method contract for filling a LegacyBindingActivity's injected fields.
 */
package app.di.factory

import com.ixtenix.sabretooth.LegacyBindingActivity

fun interface LegacyBindingInjector {

  fun injectLegacyBindingActivity(instance: LegacyBindingActivity)
}
