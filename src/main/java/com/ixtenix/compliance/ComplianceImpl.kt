/*
 * Consent lives in one boolean preference. collectPreferences shows the dialog while consent is
 * required and the answer is missing; the dialog's buttons write the answer through
 * setDataSharingEnabled, which then notifies listeners, and the checker reads it back. load must
 * run first, because prefs and the advertising id provider are lateinit and any method that
 * touches them fails before it.
 */
package com.ixtenix.compliance

import ads.StandInAdvertisingIdProvider
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import app.R
import app.sdk.compliance.api.ComplianceListener
import app.sdk.compliance.api.consent.ComplianceConfiguration
import app.sdk.compliance.api.consent.ConsentProvider
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.SubjectData
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's one [Compliance]: the user's consent answer, kept in the "compliance" preferences.
 * Load it with a Context before use.
 */
object ComplianceImpl : Compliance {
    private const val KEY_CONSENT = "consentGranted"

    private lateinit var prefs: SharedPreferences
    private lateinit var advertisingIdProvider: StandInAdvertisingIdProvider
    private var configuration: ComplianceConfiguration? = null
    /**
     * Copy-on-write set: a listener added twice is kept once, and a listener may remove itself
     * while being notified.
     */
    private val listeners = CopyOnWriteArraySet<ComplianceListener>()

    override fun load(arg: Context) {
        prefs = arg.getSharedPreferences("compliance", Context.MODE_PRIVATE)
        advertisingIdProvider = StandInAdvertisingIdProvider(arg)
    }

    override fun setConfiguration(configuration: ComplianceConfiguration) {
        this.configuration = configuration
    }

    override fun addListener(listener: ComplianceListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ComplianceListener) {
        listeners.remove(listener)
    }

    /** Asks the user only while consent is required and not yet answered. */
    override fun collectPreferences(activity: Activity, collectSource: String) {
        // contains separates a missing answer from a stored false, so a user who declined is not
        // asked again.
        if (isConsentRequired() && !prefs.contains(KEY_CONSENT)) {
            showConsentDialog(activity)
        }
    }

    override fun showConsentDialog(activity: Activity) {
        // Not cancelable, so back or an outside tap does not close it without an answer.
        AlertDialog.Builder(activity)
            .setTitle(R.string.compliance_consent_title)
            .setMessage(R.string.compliance_consent_message)
            .setCancelable(false)
            .setPositiveButton(R.string.compliance_consent_accept) { _, _ -> setDataSharingEnabled(true) }
            .setNegativeButton(R.string.compliance_consent_decline) { _, _ -> setDataSharingEnabled(false) }
            .show()
    }

    override fun setDataSharingEnabled(enabled: Boolean) {
        // apply writes to disk later but updates the in-memory value at once, so listeners that
        // read the checker see the new answer.
        prefs.edit().putBoolean(KEY_CONSENT, enabled).apply()
        listeners.forEach { it.onComplianceChanged() }
    }

    override fun getComplianceChecker() = ComplianceChecker {
        // Read on each call; an unanswered user counts as not granted.
        ComplianceChecker.ConsentStatus(prefs.getBoolean(KEY_CONSENT, false))
    }

    /** No subject data is collected; the advertising id comes from the device's provider. */
    override fun getConsentState() = object : ConsentProvider {
        override fun getSubjectData(selection: SubjectData.Selection) = SubjectData()

        override suspend fun getAdvertisingIdInfo() = advertisingIdProvider.getAdvertisingIdInfo()
    }

    /**
     * Until a configuration is set, consent is treated as required.
     */
    override fun isConsentRequired() = configuration?.consentRequired ?: true

    override fun onResume(activity: Activity) {}

    override fun onPause() {}
}
