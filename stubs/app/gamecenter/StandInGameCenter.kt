// Stand-in for the games service's game-center plug-in (not rebuilt here): it keeps the player's
// achievements and scores in memory, as the service would keep them for the account, and has no
// screens to show.
package app.gamecenter

import android.app.Activity

class StandInGameCenter : GameCenter {
    override fun load(arg: Activity) {}

    override fun incrementAchievement(id: String, increment: Int) {
        achievementSteps[id] = (achievementSteps[id] ?: 0) + increment
    }

    override fun unlockAchievement(id: String) {
        unlocked.add(id)
    }

    override fun submitScore(leaderboardId: String, score: Long) {
        scores[leaderboardId] = maxOf(score, scores[leaderboardId] ?: Long.MIN_VALUE)
    }

    override fun setAchievementSteps(id: String, steps: Int) {
        achievementSteps[id] = steps
    }

    override fun showAchievements(callback: GameCenter.Callback) = callback.onUnavailable()

    override fun showLeaderboard(leaderboardId: String, callback: GameCenter.Callback) = callback.onUnavailable()

    companion object {
        val achievementSteps = HashMap<String, Int>()
        val unlocked = LinkedHashSet<String>()
        val scores = HashMap<String, Long>()
    }
}
