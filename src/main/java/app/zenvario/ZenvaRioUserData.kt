/*
 * Holds the player id and user group returned by getUserData.
 */
package app.zenvario

data class ZenvaRioUserData(
        val playerId: String,
        val userGroup: String
)
