/*
 * Contract for a game services backend covering achievement progress, leaderboard scores and the
 * screens that display them, loaded with an Activity through Loadable.
 */
package app.gamecenter

import android.app.Activity
import app.plugins.Loadable

interface GameCenter : Loadable<Activity> {

    interface Callback {

        /**
         * Called when the game center UI could not be shown.
         */
        fun onUnavailable()
    }

    fun incrementAchievement(id: String, increment: Int)

    fun unlockAchievement(id: String)

    fun submitScore(leaderboardId: String, score: Long)

    fun setAchievementSteps(id: String, steps: Int)

    fun showAchievements(callback: Callback)

    fun showLeaderboard(leaderboardId: String, callback: Callback)
}
