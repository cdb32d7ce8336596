package app.ads.service

import app.inventory.EnumSwitchMaps
import app.sdk.inventory.api.services.PrivacySettings
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.data.SubjectData
import java.util.Calendar

/** The user's privacy state for the ad SDK, read from the compliance module at each call. */
class LegislationServiceImpl(private val compliance: Compliance, private val ibaMapper: EnumSwitchMaps) : PrivacySettings {
  override fun canUseAdvertisingId() = compliance.getComplianceChecker().getConsentStatus().isGranted

  override fun getRegulation() = ibaMapper.regulation(compliance.isConsentRequired())

  override fun getConsentStatus(networkId: String?) = ibaMapper.consentStatus(compliance.getComplianceChecker().getConsentStatus())

  /** The age gate's answer is the birth year the user gave; the age follows from it, 0 (unknown) without one. */
  override fun getUserInfo(networkId: String?): PrivacySettings.UserInfo {
    val selection = networkId?.let { SubjectData.Selection.VendorSelection(it) } ?: SubjectData.Selection.NoneSelection
    val subject = compliance.getConsentState().getSubjectData(selection)
    val age = subject?.birthYear?.let { Calendar.getInstance().get(Calendar.YEAR) - it } ?: 0
    return PrivacySettings.UserInfo(subject?.birthYear, age, subject?.gender)
  }
}
