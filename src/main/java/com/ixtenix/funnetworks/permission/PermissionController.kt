package com.ixtenix.funnetworks.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.permission.NativePermission
import com.ixtenix.enginebinding.EngineHelper
import org.json.JSONObject

/**
 * Asks Android for the permissions that the engine names. An event-driven request tells the
 * engine its result (`_OnPermissionResult`). A request that is denied stays pending, to be asked
 * again when the activity gets a new intent, unless it was made with clear.
 */
class PermissionController(private val activity: Activity, private val helper: EngineHelper) {

    var pendingPermission: NativePermission? = null
        private set

    private var eventDriven = false
    private var clear = false

    fun hasPermission(permission: NativePermission): Boolean =
        ContextCompat.checkSelfPermission(activity, permission.nativeName) == PackageManager.PERMISSION_GRANTED

    fun request(permission: NativePermission, isEventDriven: Boolean, isClear: Boolean) {
        eventDriven = isEventDriven
        clear = isClear
        if (hasPermission(permission)) {
            report(permission, true)
        } else {
            pendingPermission = permission
            ActivityCompat.requestPermissions(activity, arrayOf(permission.nativeName), helper.config.permissionRequestCode)
        }
    }

    fun resumePendingPermission(permission: NativePermission) {
        request(permission, eventDriven, clear)
    }

    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        val permission = pendingPermission ?: return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (granted || clear) {
            pendingPermission = null
        }
        report(permission, granted)
    }

    private fun report(permission: NativePermission, granted: Boolean) {
        if (eventDriven) {
            val result = JSONObject().put("permission", permission.displayName).put("granted", granted)
            helper.messenger.sendMessage("_OnPermissionResult", result.toString())
        }
    }
}
