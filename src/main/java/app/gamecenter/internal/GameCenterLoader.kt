/*
 * Locates GameCenter backends with java.util.ServiceLoader and reads the shared Authentication
 * from AuthenticationHolder.
 */
package app.gamecenter.internal

import android.app.Activity
import app.auth.AuthenticationHolder
import app.gamecenter.GameCenter
import com.ixtenix.felis.authentication.Authentication
import java.util.ServiceLoader

internal interface GameCenterLoader {

    companion object {

        @JvmStatic
        fun getAuthentication(): Authentication {
            return AuthenticationHolder.authentication
        }

        @JvmStatic
        fun loadGameCenter(activity: Activity): GameCenter? {
            // Searches with the class loader of the GameCenter interface itself. Every provider
            // found is loaded with the activity before the count is checked. With two
            // registrations, both receive load and then the call throws; with none, it returns
            // null.
            val loaders = ServiceLoader.load(GameCenter::class.java, GameCenter::class.java.classLoader)
            val loadedPlugins = mutableListOf<GameCenter>()

            for (gameCenter in loaders) {
                gameCenter.load(activity)
                loadedPlugins.add(gameCenter)
            }

            if (loadedPlugins.size > 1) {
                throw IllegalStateException("Multiple implementations available when expecting only one for: '${GameCenter::class.java}'")
            }

            return loadedPlugins.firstOrNull()
        }
    }
}
