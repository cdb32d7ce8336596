package com.ixtenix.engine

import android.app.Activity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.push.PushHandler
import com.ixtenix.enginebinding.EngineHelper

/**
 * Keeps the app's own notifications out of the way while the game is played: when [enabled],
 * each time the activity comes to the front the notifications it posted are taken down and the
 * text gathered for them dropped. It registers itself with the activity's lifecycle.
 */
class InAppPushNotificationBlocker(
    activity: Activity,
    private val engineHelper: EngineHelper,
    private val enabled: Boolean,
) : DefaultLifecycleObserver {
    init {
        (activity as LifecycleOwner).lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        if (enabled) {
            NotificationManagerCompat.from(engineHelper.appContext).cancelAll()
            PushHandler.clearExpandedNotifications(engineHelper.appContext)
        }
    }
}
