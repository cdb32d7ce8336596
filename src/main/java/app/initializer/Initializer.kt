/*
 * Plugin loaded with a Context, then set up against an Activity.
 */
package app.initializer

import android.app.Activity
import android.content.Context
import app.plugins.Loadable

interface Initializer : Loadable<Context> {

    fun setup(activity: Activity, callback: InitCallback)
}
