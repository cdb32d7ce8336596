package app.activityservice

import androidx.fragment.app.FragmentActivity

/** What the app's modules do through a FragmentActivity: its fragments and the screens it starts. */
class FragmentActivityService(val activity: FragmentActivity) {

    val fragmentManager get() = activity.supportFragmentManager
}
