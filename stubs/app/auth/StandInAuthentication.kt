// Stand-in for the sign-in / games service (not rebuilt here): it is always available, signs the
// player in at once under an account id of its own making, and tells the registered listeners.
package app.auth

import android.app.Activity
import com.ixtenix.felis.authentication.Authentication
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class StandInAuthentication : Authentication {
    private val authenticationListeners = CopyOnWriteArrayList<Authentication.AuthenticationListener>()
    private var playerId: String? = null

    override fun isAvailable() = true

    override fun isSignedIn() = playerId != null

    override fun isSignOutSupported() = true

    override fun signIn(activity: Activity) {
        playerId = playerId ?: UUID.randomUUID().mostSignificantBits.toULong().toString()
        authenticationListeners.forEach { it.onAuthenticationComplete() }
    }

    override fun signOut(activity: Activity) {
        playerId = null
    }

    override fun autoSignIn(activity: Activity) {}

    override fun getPlayerId() = playerId

    override fun getPlayerDisplayName() = playerId?.let { "Player $it" }

    override fun getEncodedPlayerId(): String? = null

    override fun registerAvailabilityListener(activity: Activity, listener: Authentication.AvailabilityListener) =
        listener.onAuthenticationAvailabilityChanged(true)

    override fun registerAuthenticationListener(activity: Activity, listener: Authentication.AuthenticationListener) {
        authenticationListeners.add(listener)
    }

    override fun interceptApplicationQuit(activity: Activity) = false
}
