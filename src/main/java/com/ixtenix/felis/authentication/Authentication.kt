/*
 * Declares the sign-in service the app uses. It covers queries for availability, sign-in state and
 * player ids, sign-in and sign-out calls bound to an activity, and registration of listeners for
 * availability and sign-in results.
 */
package com.ixtenix.felis.authentication

import android.app.Activity

/**
 * The sign-in / games service: the player's account and their sign-in state.
 */
interface Authentication {
    interface AvailabilityListener {
        fun onAuthenticationAvailabilityChanged(isAvailable: Boolean)
    }

    interface AuthenticationListener {
        fun onAuthenticationComplete()

        /**
         * message is nullable, so a failure may be reported without any text.
         */
        fun onAuthenticationFailure(message: String?)
    }

    fun isAvailable(): Boolean

    fun isSignedIn(): Boolean

    fun isSignOutSupported(): Boolean

    fun signIn(activity: Activity)

    fun signOut(activity: Activity)

    fun autoSignIn(activity: Activity)

    fun getPlayerId(): String?

    fun getPlayerDisplayName(): String?

    fun getEncodedPlayerId(): String?

    fun registerAvailabilityListener(activity: Activity, listener: AvailabilityListener)

    fun registerAuthenticationListener(activity: Activity, listener: AuthenticationListener)

    fun interceptApplicationQuit(activity: Activity): Boolean
}
