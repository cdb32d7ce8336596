/*
 * Checks that ExternalPermissionsRequestImpl completes its waiting deferred when the system
 * answers a permission request, even with a denial, and then clears it. The activity is only
 * created when the request object is built, and it is started and resumed before the launch.
 * Robolectric's shadow records the request and replays the answer.
 */
package com.ixtenix.felis.permissions.external

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExternalPermissionsRequestImplTest {
    @Test
    fun theSystemAnswerCompletesTheWaitingRequest() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        // The request is built before start because activity-result launchers must be registered
        // before the lifecycle reaches STARTED.
        val request = ExternalPermissionsRequestImpl(controller.get())
        controller.start().resume()
        val result = CompletableDeferred<Unit>()
        request.permissionsResult = result

        request.requestPermissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        val asked = shadowOf(controller.get()).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        assertFalse(result.isCompleted)

        // Feeding a denial back through onRequestPermissionsResult completes the deferred and
        // resets permissionsResult to null.
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        assertTrue(result.isCompleted)
        assertNull(request.permissionsResult)
    }
}
