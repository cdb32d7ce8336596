/*
 * Shows a dialog while keeping the activity's immersive mode, by copying the activity's system UI
 * flags onto the dialog window.
 */
package com.ixtenix.funnetworks.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager

/**
 * A dialog that keeps the activity's full-screen (immersive) mode while it shows.
 */
class ImmersiveDialog(private val activity: Activity) : Dialog(activity) {
    @Suppress("DEPRECATION")
    override fun show() {
        val window = window ?: return super.show()
        // Shown unfocusable so the system UI flags can be copied first; focus is restored only
        // afterwards.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}
