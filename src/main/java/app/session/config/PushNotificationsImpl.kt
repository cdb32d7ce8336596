package app.session.config

import android.content.Context
import app.push.PushHandler

/** Push state as the push service left it: on once subscribed, with the service's token. */
class PushNotificationsImpl(private val context: Context) : PushNotifications {
    override fun isEnabled() = PushHandler.isFbEnabled(context)

    override fun getToken(): String? = PushHandler.getFbToken(context)
}
