package app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives a local reminder when its alarm fires and shows it as a notification.
 */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PushHandler.handlePush(context, intent, true)
    }
}
