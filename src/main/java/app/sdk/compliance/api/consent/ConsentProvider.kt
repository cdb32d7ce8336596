package app.sdk.compliance.api.consent

import ads.AdvertisingIdInfo
import com.ixtenix.compliance.api.data.SubjectData

/**
 * The consent state: what the user told about themselves, and the advertising id.
 */
interface ConsentProvider {
    fun getSubjectData(selection: SubjectData.Selection): SubjectData?

    suspend fun getAdvertisingIdInfo(): AdvertisingIdInfo?
}
