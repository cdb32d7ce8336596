/*
 * Dagger factory for the sign-in service. It reads AuthenticationHolder anew on each get, so it
 * returns whatever injectApplication stored there.
 */
package app.di.factory

import app.auth.AuthenticationHolder
import com.ixtenix.felis.authentication.Authentication
import dagger.internal.Factory
import dagger.internal.Preconditions

class AuthenticationFactory : Factory<Authentication> {

  override fun get(): Authentication = provideAuthentication()

  object InstanceHolder {
    @JvmField
    val INSTANCE = AuthenticationFactory()
  }

  companion object {
    fun provideAuthentication(): Authentication {
      val authentication = AuthenticationHolder.authentication
      // Before the holder is set, the field is null and this check throws, so the !! below never
      // meets null.
      Preconditions.checkNotNullFromProvides(authentication)
      return authentication!!
    }
  }
}
