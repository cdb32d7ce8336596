package com.ixtenix.compliance.api

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import app.sdk.compliance.api.ComplianceListener
import app.sdk.compliance.api.consent.ComplianceConfiguration
import app.sdk.compliance.api.consent.ConsentProvider
import app.plugins.Loadable

interface Compliance : Loadable<Context> {
    /**
     * returns current config version
     */
    fun getComplianceConfigVersion(): String = "2.4.1-NOIMPL"

    /**
     * Sets the compliance configuration
     * @param configuration compliance configuration
     */
    @MainThread
    fun setConfiguration(configuration: ComplianceConfiguration)

    @MainThread
    fun addListener(listener: ComplianceListener)

    @MainThread
    fun removeListener(listener: ComplianceListener)

    /**
     * Trigger consent data collection
     */
    @MainThread
    fun collectPreferences(activity: Activity, collectSource: String = "all")

    /**
     * Shows consent dialog
     */
    @MainThread
    fun showConsentDialog(activity: Activity)

    /**
     * Main-thread only, like the other mutating calls.
     */
    @MainThread
    fun setDataSharingEnabled(enabled: Boolean)

    /**
     * Returns compliance checker
     */
    fun getComplianceChecker(): ComplianceChecker

    /**
     * Returns consent provider
     */
    fun getConsentState(): ConsentProvider

    /**
     * Returns whether consent is required
     */
    fun isConsentRequired(): Boolean


    /** ACTIVITY LIFECYCLE **/

    @MainThread
    fun onResume(activity: Activity)

    @MainThread
    fun onPause()
}
