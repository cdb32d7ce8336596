package app.sdk.compliance.api.consent

/**
 * What the remote config says about consent: whether the user must be asked.
 */
data class ComplianceConfiguration(val consentRequired: Boolean)
