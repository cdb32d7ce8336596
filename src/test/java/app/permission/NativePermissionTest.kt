/*
 * Checks that NativePermission.fromDisplayName maps the engine's permission names to Android
 * permission strings. It returns null for a null name or for a name that differs only in case.
 */
package app.permission

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativePermissionTest {
    @Test
    fun engineNamesMapToAndroidPermissions() {
        assertEquals("android.permission.CAMERA", NativePermission.fromDisplayName("Camera").nativeName)
        assertEquals("android.permission.POST_NOTIFICATIONS", NativePermission.fromDisplayName("PushNotifications").nativeName)
    }

    @Test
    fun anUnknownOrNullNameGivesNull() {
        assertNull(NativePermission.fromDisplayName("camera"))
        assertNull(NativePermission.fromDisplayName(null))
    }
}
