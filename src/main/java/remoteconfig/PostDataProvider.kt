/*
 * Supplies the parts of the config POST body. It exposes context, environment, config, push,
 * installed apps and a dispatcher to the body builder. It also assembles user data from consent
 * subject data, country restriction, the Firebase tracker id and ZenvaRio user data.
 */
package remoteconfig

import analytics.Analytics
import android.content.Context
import app.zenvario.ZenvaRioService
import app.session.config.CountryManager
import app.session.config.PushNotifications
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.dto.PostZenvaRioData
import com.ixtenix.felis.core.config.dto.PostUserData
import environment.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher

internal class PostDataProvider(
    internal val context: Context,
    internal val environmentInfo: EnvironmentInfo,
    internal val config: Config,
    internal val pushNotifications: PushNotifications,
    private val countryManager: CountryManager,
    internal val installedApps: InstalledApps,
    private val analytics: Analytics,
    private val compliance: Compliance,
    private val zenvaRio: ZenvaRioService,
    internal val dispatcher: CoroutineDispatcher
) {

    /**
     * Gender is sent as the ordinal of the enum value, so reordering the Gender entries changes
     * the number sent. The ZenvaRio part is awaited inside this call.
     */
    internal suspend fun getUserData(): PostUserData {
        // subjectData may be null, and then birthYear is null and gender is whatever fromString returns
        // for null.
        val subjectData = compliance.getConsentState().getSubjectData(SubjectData.Selection.NoneSelection)
        return PostUserData(
            birthYear = subjectData?.birthYear,
            gender = SubjectData.Gender.fromString(subjectData?.gender).ordinal,
            // Country is sent only when restricted and it differs from the country code.
            country = when {
                // For example, if restricted with name "Germany" and code "DE", the result is
                // "Germany". If the name is "" or equals the code, the result is null. If not
                // restricted, the result is null without reading the name.
                !countryManager.isRestricted() -> null
                else -> countryManager.getCountryName()?.takeIf { it.isNotEmpty() && it != countryManager.getCountryCode()}
            },
            cdid = analytics.getTrackerId(tracker = ExternalTrackerId.Firebase),
            zenvaRio = getZenvaRioData()
        )
    }

    /**
     * Returns null when the service has no user data. Only userGroup and playerId are copied into
     * the body.
     */
    suspend fun getZenvaRioData(): PostZenvaRioData? =
        zenvaRio.getUserData()?.let {
            PostZenvaRioData(
                userGroup = it.userGroup,
                playerId = it.playerId
            )
        }
}
