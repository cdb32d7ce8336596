/*
 * Wraps another GameCenter and lets each call through only while the Authentication reports a
 * signed-in user. It checks again on every call, so a sign-in or sign-out takes effect on the next
 * call. When signed out, achievement and score updates are dropped without notice. The two show
 * methods instead report the refusal through Callback.onUnavailable.
 */
package app.gamecenter

import android.app.Activity
import com.ixtenix.felis.authentication.Authentication

internal class AuthenticatedGameCenter(private val authentication: Authentication, private val gameCenter: GameCenter) : GameCenter {
    /**
     * Loading is forwarded with no sign-in check, so the wrapped center receives load even before
     * sign-in.
     */
    override fun load(activity: Activity) = gameCenter.load(activity)

    override fun incrementAchievement(id: String, increment: Int) {
        if (authentication.isSignedIn()) {
            gameCenter.incrementAchievement(id, increment)
        }
    }

    override fun unlockAchievement(id: String) {
        if (authentication.isSignedIn()) {
            gameCenter.unlockAchievement(id)
        }
    }

    override fun submitScore(leaderboardId: String, score: Long) {
        if (authentication.isSignedIn()) {
            gameCenter.submitScore(leaderboardId, score)
        }
    }

    override fun setAchievementSteps(id: String, steps: Int) {
        if (authentication.isSignedIn()) {
            gameCenter.setAchievementSteps(id, steps)
        }
    }

    override fun showAchievements(callback: GameCenter.Callback) {
        if (authentication.isSignedIn()) {
            gameCenter.showAchievements(callback)
        } else {
            callback.onUnavailable()
        }
    }

    override fun showLeaderboard(leaderboardId: String, callback: GameCenter.Callback) {
        if (authentication.isSignedIn()) {
            gameCenter.showLeaderboard(leaderboardId, callback)
        } else {
            callback.onUnavailable()
        }
    }
}
