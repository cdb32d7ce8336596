/*
 * Contract for a loading screen: attach it to an activity container, show or hide it, and set
 * progress and an outlined, coloured progress label.
 */
package com.ixtenix.felis.loadingscreen

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import app.plugins.Loadable

interface LoadingScreen : Loadable<Context> {
    fun showInActivity(activity: FragmentActivity, containerId: Int, animationId: Int)
    fun show()
    fun hide()
    fun setProgress(progress: Float)
    fun setProgressText(
        text: String,
        hexColor: Int = Color.WHITE,
        hexColorOutline: Int = Color.WHITE
    )
}
