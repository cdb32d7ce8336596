/*
 * Ties an activity's multiple-permission request to a CompletableDeferred that callers can await.
 * The constructor subscribes to the activity lifecycle, and onCreate registers the launcher. Each
 * result then completes the pending deferred and clears it, so only one request is tracked at a
 * time.
 */
package com.ixtenix.felis.permissions.external

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import permissions.external.ExternalPermissionsRequest
import kotlinx.coroutines.CompletableDeferred

class ExternalPermissionsRequestImpl(val activity: FragmentActivity) : ExternalPermissionsRequest,
    DefaultLifecycleObserver {

    init {
        activity.lifecycle.addObserver(this)
    }

    lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    var permissionsResult: CompletableDeferred<Unit>? = null

    /*
     * DefaultLifecycleObserver
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Registration happens in onCreate because AndroidX requires registerForActivityResult
        // before the activity is started; the launcher stays uninitialized until then.
        requestPermissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            onPermissionsResult(result)
        }
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        permissionsResult?.complete(Unit)
        permissionsResult = null
    }
}
