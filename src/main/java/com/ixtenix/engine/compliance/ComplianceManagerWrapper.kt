/*
 * Connects the compliance module to the engine. Engine calls pass straight to Compliance, using
 * the held activity where one is needed. Each consent change is pushed back to the engine as a
 * JSON message.
 */
package com.ixtenix.engine.compliance

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.sdk.compliance.api.ComplianceListener
import com.ixtenix.compliance.ComplianceImpl
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.engine.messaging.EngineMessenger
import org.json.JSONObject

/**
 * Compliance as the engine drives it: the activity's lifecycle goes to [Compliance], the engine's
 * requests go to it, and each consent change goes back to the engine as `_OnComplianceChanged`.
 */
class ComplianceManagerWrapper(
    private val activity: FragmentActivity,
    lifecycleOwner: LifecycleOwner,
    private val messenger: EngineMessenger,
    private val compliance: Compliance = ComplianceImpl,
) : DefaultLifecycleObserver, ComplianceListener {

    /**
     * Both registrations happen at construction, so consent changes and lifecycle callbacks arrive
     * as soon as the object exists.
     */
    init {
        compliance.addListener(this)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun isConsentRequired() = compliance.isConsentRequired()

    fun isConsentGranted() = compliance.getComplianceChecker().getConsentStatus().isGranted

    fun collectPreferences() = compliance.collectPreferences(activity)

    fun showConsentDialog() = compliance.showConsentDialog(activity)

    fun setDataSharingEnabled(enabled: Boolean) = compliance.setDataSharingEnabled(enabled)

    override fun onComplianceChanged() {
        // Both flags are read fresh on each change, for example
        // {"consentRequired":true,"consentGranted":false} while consent is still pending.
        val state = JSONObject().put("consentRequired", isConsentRequired()).put("consentGranted", isConsentGranted())
        messenger.sendMessage("_OnComplianceChanged", state.toString())
    }

    override fun onResume(owner: LifecycleOwner) = compliance.onResume(activity)

    override fun onPause(owner: LifecycleOwner) = compliance.onPause()

    /**
     * Removing the listener here means that a destroyed activity sends no further consent messages
     * to the engine.
     */
    override fun onDestroy(owner: LifecycleOwner) = compliance.removeListener(this)
}
