/*
 * Opens the app's private SharedPreferences file, named after the package, using the context that
 * the provider supplies.
 */
package app.di.factory

import android.content.Context
import android.content.SharedPreferences
import dagger.internal.Preconditions
import dagger.internal.Factory
import javax.inject.Provider

class SharedPreferencesFactory : Factory<SharedPreferences> {
  val contextProvider: Provider<Context>

  constructor(contextProvider: Provider<Context>) {
    this.contextProvider = contextProvider
  }

  override fun get(): SharedPreferences {
    val context = contextProvider.get()
    val sharedPreferences =
      context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    Preconditions.checkNotNullFromProvides(sharedPreferences)
    return sharedPreferences
  }
}
