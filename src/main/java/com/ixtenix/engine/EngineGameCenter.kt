/*
 * Routes the engine's game-service requests (sign-in, achievements, leaderboards, scores) to an
 * Authentication and an optional GameCenter client, and answers status queries straight from
 * authentication. Public methods post work through AppState.post, and the private methods make the
 * calls and leave analytics breadcrumbs. Opening achievements or a leaderboard while signed out
 * stores a pending request and starts sign-in; the listener registered in init reopens it on
 * success or clears it on failure. Legacy Int-based methods map indexes to platform ids through
 * SparseArrays built from string-array resources at construction. A null client turns every client
 * call into a silent no-op.
 */
package com.ixtenix.engine

import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import app.util.AppLog
import com.ixtenix.legacy.util.AppState
import app.R
import app.log.Analytics
import app.felis.core.config.ads.AasChecker
import app.gamecenter.GameCenter
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.authentication.Authentication

class EngineGameCenter(
    private val activity: FragmentActivity,
    private val engineMessenger: EngineMessenger,
    private val authentication: Authentication,
    private val client: GameCenter?,
) {
    /**
     * These are the pending-screen markers set while signed out: the Boolean for achievements, the
     * String id (empty means none) and the Int index (-1 means none).
     * openRequestedScreenAfterSignIn reads and resets all three.
     */
    private var openAchievementsAfterSignIn = false

    private var openLeaderboardAfterSignInIdLegacy = -1

    private var openLeaderboardAfterSignInId = ""

    /**
     * Built during construction from string-array resources; a malformed entry throws and aborts
     * construction (see buildIdMap).
     */
    private val achievementIds: SparseArray<String> = buildIdMap(R.array.achievements)

    private val leaderboardIds: SparseArray<String> = buildIdMap(R.array.leaderboard)

    private val listener: GameCenter.Callback = object : GameCenter.Callback {
        override fun onUnavailable() {
            // A GameCenter-unavailable callback reaches the engine as a cancelled native dialog
            // with an empty message.
            engineMessenger.sendMessage("_NativeDialogCancelled", "")
        }
    }

    // Init

    init {
        authentication.registerAvailabilityListener(
            activity,
            object : Authentication.AvailabilityListener {
                override fun onAuthenticationAvailabilityChanged(isAvailable: Boolean) {
                }
            })

        // Registered with the activity at construction, so the result of a sign-in started by any
        // method here reaches openRequestedScreenAfterSignIn.
        authentication.registerAuthenticationListener(
            activity,
            object : Authentication.AuthenticationListener {
                override fun onAuthenticationComplete() {
                    // Both outcomes are posted through AppState, like every other change to the
                    // pending fields.
                    AppState.post { openRequestedScreenAfterSignIn() }
                }

                override fun onAuthenticationFailure(message: String?) {
                    // A failed sign-in drops any pending screen, so it cannot open after a later
                    // successful sign-in.
                    AppState.post { clearRequestedScreen() }
                }
            }
        )
    }

    // Internal platform access methods

    private fun signInInternal() {
        authentication.signIn(activity)
    }

    private fun signOutInternal() {
        Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "signOut")
        authentication.signOut(activity)
    }

    private fun unlockAchievementInternal(achievementId: String) {
        Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "unlockAchievement")
        // With a null client the call is skipped, but the breadcrumb is still left.
        client?.unlockAchievement(achievementId)
    }

    private fun incrementAchievementInternal(achievementId: String, steps: Int) {
        Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "incrementAchievement")
        client?.incrementAchievement(achievementId, steps)
    }

    private fun openAchievementsInternal() {
        if (authentication.isSignedIn()) {
            Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "openAchievements")
            client?.showAchievements(listener)
        } else {
            // do not show achievements if not signed in
            openAchievementsAfterSignIn = true

            // open sign-in
            signInInternal()
        }
    }

    private fun openLeaderboardInternal(leaderboardId: String) {
        if (authentication.isSignedIn()) {
            Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "openLeaderboard")
            client?.showLeaderboard(leaderboardId, listener)
        } else {
            // do not show leaderboard if not signed in
            openLeaderboardAfterSignInId = leaderboardId

            // open sign-in
            signInInternal()
        }
    }

    private fun submitGameScoreInternal(leaderboardId: String, score: Long) {
        Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "submitGameScore")
        // The score goes to the client unchanged; the id here is already a platform id, unlike in
        // submitGameScoreByIndex.
        client?.submitScore(leaderboardId, score)
    }

    /** Opens the screen that was asked for while signed out. */
    private fun openRequestedScreenAfterSignIn() {
        val achievements = openAchievementsAfterSignIn
        val leaderboardId = openLeaderboardAfterSignInId
        val leaderboardIndex = openLeaderboardAfterSignInIdLegacy
        // Reset before dispatching because each open method records a new pending request if still
        // signed out; resetting afterwards would wipe that request.
        clearRequestedScreen()
        // Only one screen opens: achievements first, then a string leaderboard id, then a legacy
        // index. For example, achievements=true with id "lb" opens only achievements and drops
        // "lb".
        when {
            achievements -> openAchievementsInternal()
            leaderboardId.isNotEmpty() -> openLeaderboardInternal(leaderboardId)
            leaderboardIndex >= 0 -> openLeaderboardByIndex(leaderboardIndex)
        }
    }

    private fun clearRequestedScreen() {
        openAchievementsAfterSignIn = false
        openLeaderboardAfterSignInId = ""
        openLeaderboardAfterSignInIdLegacy = -1
    }

    // Index methods resolving the ids configured in resources

    private fun unlockAchievementByIndex(achId: Int) {
        // SparseArray.get returns null for an index missing from the resource array, which is
        // logged instead of forwarded.
        val achIdPlay = achievementIds.get(achId)
        if (achIdPlay != null) {
            unlockAchievementInternal(achIdPlay)
        } else {
            AppLog.log("EngineGameCenter", "Undefined achievement id")
        }
    }

    private fun incrementAchievementByIndex(achId: Int, steps: Int) {
        val achIdPlay = achievementIds.get(achId)
        if (achIdPlay != null) {
            incrementAchievementInternal(achIdPlay, steps)
        } else {
            AppLog.log("EngineGameCenter", "Undefined achievement id")
        }
    }

    private fun setAchievementStepsByIndex(achId: Int, steps: Int) {
        val achIdPlay = achievementIds.get(achId)
        if (achIdPlay != null) {
            Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "setAchievementSteps")
            client?.setAchievementSteps(achIdPlay, steps)
        } else {
            AppLog.log("EngineGameCenter", "Undefined achievement id")
        }
    }

    private fun openLeaderboardByIndex(leaderboardId: Int) {
        // Sign-in is checked before the index lookup, so an unknown index still starts sign-in and
        // is only logged after sign-in succeeds.
        if (authentication.isSignedIn()) {
            val leaderboardIdPlay = leaderboardIds.get(leaderboardId)
            if (leaderboardIdPlay != null) {
                Analytics.leaveTaggedBreadcrumb("EngineGameCenter", "openLeaderboard")
                client?.showLeaderboard(leaderboardIdPlay, listener)
            } else {
                AppLog.log("EngineGameCenter", "Undefined leaderboard id")
            }
        } else {
            // do not show leaderboard if not signed in
            openLeaderboardAfterSignInIdLegacy = leaderboardId

            // open sign-in
            signInInternal()
        }
    }

    private fun submitGameScoreByIndex(leaderboardId: Int, score: Long) {
        val leaderboardIdPlay = leaderboardIds.get(leaderboardId)
        if (leaderboardIdPlay != null) {
            submitGameScoreInternal(leaderboardIdPlay, score)
        } else {
            AppLog.log("EngineGameCenter", "Undefined leaderboard id")
        }
    }

    // Public methods posting the corresponding work through AppState

    fun signIn() {
        AppLog.log("EngineGameCenter", "Sign in")
        // Every public method only posts; the work runs when AppState executes the block, so
        // callers get no result or error back.
        AppState.post { signInInternal() }
    }

    fun autoSignIn() {
        AppLog.log("EngineGameCenter", "Automatic sign in")
        AppState.post { startSignInFlow() }
    }

    fun signOut() {
        AppLog.log("EngineGameCenter", "Sign out")
        AppState.post { signOutInternal() }
    }

    fun unlockAchievement(achievementId: String) {
        AppState.post { unlockAchievementInternal(achievementId) }
    }

    fun incrementAchievement(achievementId: String, steps: Int) {
        AppState.post { incrementAchievementInternal(achievementId, steps) }
    }

    fun openAchievements() {
        AppState.post { openAchievementsInternal() }
    }

    fun openLeaderboard(gameId: String) {
        AppState.post { openLeaderboardInternal(gameId) }
    }

    fun submitGameScore(gameId: String, score: Long) {
        AppState.post { submitGameScoreInternal(gameId, score) }
    }

    // Index methods

    @Deprecated("Replace by {@link #unlockAchievement(String)}")
    fun unlockAchievement(achId: Int) {
        AppState.post { unlockAchievementByIndex(achId) }
    }

    @Deprecated("Replace by {@link #incrementAchievement(String, Int)}")
    fun incrementAchievement(achId: Int, steps: Int, percent: Float) {
        AppState.post { incrementAchievementByIndex(achId, steps) }
    }

    @Deprecated("Replace by {@link #incrementAchievement(String, Int)}")
    fun setAchievementSteps(achId: Int, steps: Int, percent: Float) {
        AppState.post { setAchievementStepsByIndex(achId, steps) }
    }

    @Deprecated("Replace by {@link #openLeaderboard(String)}")
    fun openLeaderboard(gameId: Int) {
        AppState.post { openLeaderboardByIndex(gameId) }
    }

    @Deprecated("Replace by {@link #submitGameScore(String, Long)}")
    fun submitGameScore(gameId: Int, score: Long) {
        AppState.post { submitGameScoreByIndex(gameId, score) }
    }

    // Legacy methods

    fun isAvailable(): Boolean {
        // These status queries read authentication directly without posting, unlike the methods
        // above.
        return authentication.isAvailable()
    }

    fun isSignedIn(): Boolean {
        return authentication.isSignedIn()
    }

    fun isSignOutSupported(): Boolean {
        return authentication.isSignOutSupported()
    }

    fun getPlayerId(): String? {
        return authentication.getPlayerId()
    }

    fun getPlayerDisplayName(): String? {
        return authentication.getPlayerDisplayName()
    }

    val encodedPlayerId: String?
        get() {
            var encodedId = authentication.getEncodedPlayerId()
            if (encodedId == null && externalAccountId != null && AasChecker.isAvailable(activity)) {
                val configurationUrl = activity.getString(R.string.felis_config_rest_id)
                if (configurationUrl.isNotEmpty()) {
                    encodedId = null
                }
            }
            return encodedId
        }

    // Helpers

    private fun startSignInFlow() {
        // Calls autoSignIn where signInInternal calls signIn; pending screens are handled by the
        // same listener when either completes.
        authentication.autoSignIn(activity)
    }

    fun buildIdMap(arrayResourceId: Int): SparseArray<String> {
        val map = SparseArray<String>()
        val idPairs = activity.resources.getStringArray(arrayResourceId)
        for (idPair in idPairs) {
            // Each entry must be "<index> <id>" split on single spaces, e.g. "3 abc" maps 3 to
            // "abc". An entry with no space throws IndexOutOfBoundsException, a non-numeric index
            // throws NumberFormatException, and a repeated index keeps the last id.
            val entrySplit = idPair.split(" ")
            map.put(entrySplit[0].toInt(), entrySplit[1])
        }
        return map
    }

    @Deprecated("Legacy method", ReplaceWith("true"))
    fun isGameCenterAppInstalled(): Boolean {
        return true
    }

    @Deprecated("Legacy method not used in games anymore")
    fun getScore(gameId: Int) {
    }

    companion object {
        /**
         * Exposed to Java callers as static accessors.
         */
        @JvmStatic
        var externalAccountId: String? = null
            set(externalAccountId) {
                // Normalizes numeric strings through Long, e.g. "007" becomes "7"; a non-numeric
                // or out-of-range value throws NumberFormatException and the field keeps its old
                // value.
                field = if (externalAccountId != null) externalAccountId.toLong().toString() else null
            }
    }
}
