package com.ixtenix.engine.loadingscreen

import androidx.fragment.app.FragmentActivity

/** The loading screen as the engine drives it. */
interface LoadingScreenBinding {

    fun attachToActivity(activity: FragmentActivity)

    fun show()

    fun hide()

    fun setProgress(progress: Float)

    fun setProgressText(text: String, color: Int, outlineColor: Int)

    fun showPostLoadingDialog()
}
