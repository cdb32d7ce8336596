/*
 * Wraps the inflated loading_screen layout and looks up each view by id once, when the binding is
 * constructed. The nested age reminder dialog gets its own binding over its sub-layout.
 */
package app.icp.loadingscreen.resources.binding

import android.view.LayoutInflater
import android.view.View
import app.R
import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView

/** The view binding of layout loading_screen. */
internal class LoadingScreenBinding private constructor(val root: View) {
    val imgAge: View = root.findViewById(R.id.img_age)
    val icpTv: View = root.findViewById(R.id.icp_tv)
    val imgGpid: View = root.findViewById(R.id.img_gpid)
    val imgBackground: View = root.findViewById(R.id.img_background)
    val progressBar: ProgressBarView = root.findViewById(R.id.progress_bar)
    val outlineTxt: OutlineTextView = root.findViewById(R.id.outline_txt)
    val layoutAgeReminderDialog = AgeReminderDialogBinding(root.findViewById(R.id.layout_age_reminder_dialog))

    companion object {
        // Inflates with no parent and attachToRoot false, so the root's XML layout params are not
        // applied and the caller must add root to a container itself.
        fun inflate(inflater: LayoutInflater) = LoadingScreenBinding(inflater.inflate(R.layout.loading_screen, null, false))
    }
}

/** The view binding of layout age_reminder_dialog. */
class AgeReminderDialogBinding(val root: View) {
    val imgExit: View = root.findViewById(R.id.img_exit)
}
