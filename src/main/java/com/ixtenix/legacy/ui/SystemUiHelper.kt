package com.ixtenix.legacy.ui

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Keeps the game full screen: the system bars hidden, shown for a moment by a swipe. */
class SystemUiHelper(val activity: Activity, val layout: ConstraintLayout) {

    companion object {
        @JvmStatic
        fun applyImmersiveMode(activity: Activity, view: View) {
            val controller = WindowCompat.getInsetsController(activity.window, view)
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        /** The bars came back (before Android 11): hide them again. */
        @JvmStatic
        fun handleVisibilityChange(helper: SystemUiHelper, visibility: Int) {
            @Suppress("DEPRECATION")
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                applyImmersiveMode(helper.activity, helper.layout)
            }
        }
    }
}
