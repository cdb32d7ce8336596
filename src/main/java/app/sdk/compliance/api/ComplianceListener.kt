package app.sdk.compliance.api

/**
 * Told when the user's consent changes.
 */
fun interface ComplianceListener {
    fun onComplianceChanged()
}
