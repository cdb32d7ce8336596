package permissions.external

import androidx.fragment.app.FragmentActivity
import app.plugins.Loadable

/**
 * Providers are loaded with Unit, and their permissions are then queried per activity.
 */
interface ExternalPermissionsProvider: Loadable<Unit> {

    /**
     * Returns the permissions this provider needs to have requested for the given activity.
     */
    fun getRequiredPermissions(activity: FragmentActivity): List<String>

}
