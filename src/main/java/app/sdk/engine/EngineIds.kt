package app.sdk.engine

import app.R

/** The engine module's resource ids, as the app's R holds them. */
object LayoutIds {
    @JvmField
    val main = R.layout.main
}

object ViewIds {
    @JvmField
    val felis_game_view = R.id.felis_game_view
}

object ArrayIds {
    @JvmField
    val achievements = R.array.achievements

    @JvmField
    val leaderboard = R.array.leaderboard
}
