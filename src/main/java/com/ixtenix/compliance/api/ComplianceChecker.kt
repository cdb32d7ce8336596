package com.ixtenix.compliance.api

/**
 * Tells whether the user has granted consent.
 */
fun interface ComplianceChecker {
    fun getConsentStatus(): ConsentStatus

    data class ConsentStatus(val isGranted: Boolean)
}
