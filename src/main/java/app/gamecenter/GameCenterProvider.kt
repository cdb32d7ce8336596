/*
 * Builds the GameCenter for an activity by pairing the one discovered backend with the shared
 * Authentication inside an AuthenticatedGameCenter. The activity is passed to a
 * LifecycleOwnerCache together with the factory lambda below. When no backend is registered, the
 * result is null.
 */
package app.gamecenter

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.gamecenter.internal.GameCenterLoader
import com.ixtenix.felis.core.util.LifecycleOwnerCache
import dagger.internal.Preconditions

/**
 * Provides [GameCenter] if available
 */
object GameCenterProvider {

    private val cache: LifecycleOwnerCache<GameCenter> = LifecycleOwnerCache()

    @JvmStatic
    fun getGameCenter(activity: FragmentActivity): GameCenter? = cache.take(activity) {
        // Fails early when the activity has no application context
        val applicationContext: Context = activity.applicationContext

        val authentication = GameCenterLoader.getAuthentication()
        Preconditions.checkNotNull(authentication)

        // Throws IllegalStateException when more than one backend is registered.
        val gameCenter = GameCenterLoader.loadGameCenter(activity)

        if (gameCenter != null) {
            AuthenticatedGameCenter(authentication, gameCenter)
        } else {
            null
        }
    }
}
