/*
 * Inflates the progress_bar_view layout and finds its fill view once, at construction, so callers
 * reach it as a field.
 */
package app.sdk.core.loadingscreen.generated.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R

/** The view binding of layout progress_bar_view. */
class ProgressBarViewBinding private constructor(val root: View) {
    /**
     * Throws at construction if the layout has no view with this id.
     */
    val progressBarFill: View = root.findViewById(R.id.progress_bar_fill)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ProgressBarViewBinding(inflater.inflate(R.layout.progress_bar_view, parent, attachToParent))
    }
}
