// Stand-in for Google Play's in-app review flow, which asks the store to show its rating card over
// the app. Not rebuilt here: it prints the request and reports the flow done.
package com.ixtenix.platform.review

import android.app.Activity
import android.content.Context

class InAppReview(private val context: Context) {

    fun launch(activity: Activity, onDone: (() -> Unit)?) {
        println("in-app review: requested for ${context.packageName}")
        onDone?.invoke()
    }
}
