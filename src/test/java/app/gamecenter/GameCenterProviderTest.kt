/*
 * Drives GameCenterProvider against an Authentication whose sign-in state the test flips through a
 * field, and checks what reaches StandInGameCenter's unlocked set and score map. The holder is set
 * and the shared collections are cleared in init, before any test asks the provider for a game
 * center. The tests cover repeated lookups for one activity returning the same game center, calls
 * being dropped while signed out, the unavailable callback for screens, and a missing sign-in
 * service.
 */
package app.gamecenter

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.auth.AuthenticationHolder
import com.ixtenix.felis.authentication.Authentication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameCenterProviderTest {
    /**
     * Read by isSignedIn on every call, so flipping it mid-test changes what the game center
     * accepts from then on.
     */
    private var signedIn = false
    private val authentication = object : Authentication {
        override fun isAvailable() = true
        override fun isSignedIn() = signedIn
        override fun isSignOutSupported() = true
        override fun signIn(activity: Activity) {}
        override fun signOut(activity: Activity) {}
        override fun autoSignIn(activity: Activity) {}
        override fun getPlayerId() = null
        override fun getPlayerDisplayName() = null
        override fun getEncodedPlayerId() = null
        override fun registerAvailabilityListener(activity: Activity, listener: Authentication.AvailabilityListener) {}
        override fun registerAuthenticationListener(activity: Activity, listener: Authentication.AuthenticationListener) {}
        override fun interceptApplicationQuit(activity: Activity) = false
    }
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Runs before each test, as JUnit builds a fresh instance per test; without the clears, the
     * holder and the shared StandInGameCenter collections would carry state from one test into the
     * next.
     */
    init {
        AuthenticationHolder.authentication = authentication
        StandInGameCenter.unlocked.clear()
        StandInGameCenter.scores.clear()
    }

    @Test
    fun achievementsAndScoresReachTheGameCenterOnlyWhileSignedIn() {
        val gameCenter = GameCenterProvider.getGameCenter(activity)!!
        assertSame(gameCenter, GameCenterProvider.getGameCenter(activity))

        // Both calls are made while signed out, so neither may appear in the results below.
        gameCenter.unlockAchievement("first_win")
        gameCenter.submitScore("high", 10)
        signedIn = true
        gameCenter.unlockAchievement("second_win")
        gameCenter.submitScore("high", 20)

        assertEquals(setOf("second_win"), StandInGameCenter.unlocked)
        // Only the signed-in submission of 20 remains under high; the earlier 10 was dropped.
        assertEquals(mapOf("high" to 20L), StandInGameCenter.scores)
    }

    @Test
    fun aSignedOutPlayerAskingForAScreenIsToldItIsUnavailable() {
        var unavailable = 0
        GameCenterProvider.getGameCenter(activity)!!.showLeaderboard("high", object : GameCenter.Callback {
            override fun onUnavailable() {
                unavailable++
            }
        })
        // The callback fires exactly once for a signed-out player.
        assertEquals(1, unavailable)
    }

    @Test(expected = NullPointerException::class)
    fun withoutASignInServiceThereIsNoGameCenter() {
        // With the holder cleared, getGameCenter throws NullPointerException, which the annotation
        // expects.
        AuthenticationHolder.authentication = null
        GameCenterProvider.getGameCenter(activity)
    }
}
