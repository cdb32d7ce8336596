package app.sdk.core.loadingscreen.generated

import app.R

/** The loading screen module's styleable and drawable ids: the app's generated R. */
object LoadingScreenStyleable {
    val OutlineTextView: IntArray = R.styleable.OutlineTextView
    val OutlineTextView_outlineColor = R.styleable.OutlineTextView_outlineColor
    val OutlineTextView_outlineWidth = R.styleable.OutlineTextView_outlineWidth
}

object LoadingScreenDrawable {
    val loading_screen_progress_alpha = R.drawable.loading_screen_progress_alpha
}
