package app.inventory

import ads.common.settings.privacy.ConsentStatus
import ads.common.settings.privacy.PrivacyRegulation
import com.ixtenix.compliance.api.ComplianceChecker

/** Maps the compliance module's consent state to the ad SDK's privacy values. */
class EnumSwitchMaps {
  /** GDPR applies while consent is required; otherwise no regulation. */
  fun regulation(consentRequired: Boolean): PrivacyRegulation? = if (consentRequired) PrivacyRegulation.GDPR else null

  fun consentStatus(status: ComplianceChecker.ConsentStatus) = ConsentStatus(status.isGranted)
}
