/*
 * Builds the POST body for a remote config request from a PostDataProvider. The body holds the
 * installed apps that match the config's package list, the push token state, user data, and the
 * app's installer and launcher. The installed-app lookup runs on the reader's own dispatcher.
 */
package remoteconfig

import com.ixtenix.felis.core.config.dto.AppData
import com.ixtenix.felis.core.config.dto.PostBodyData
import com.ixtenix.felis.core.config.dto.PushStateData
import kotlinx.coroutines.withContext
import utils.InstalledAppsReader

internal class BuildPostBodyCoroutine(
    private val owner: PostDataProvider
)
{

    /**
     * Fields are evaluated in argument order. A null package list becomes an empty list, so
     * findInstalled always receives a list. The launcher is the first one returned for the app's
     * own package, or null if there is none.
     */
    suspend fun build() = PostBodyData(
        installedApps = owner.config.getAppPackages().orEmpty().let{ myPackageNames ->
            owner.installedApps.let{ reader ->
                withContext(reader.dispatcher){
                    reader.findInstalled(myPackageNames)
                }
            }
        },
        // Push state is sent only when a token is available; the token carries its provider prefix.
        pushState = owner.pushNotifications.getToken()?.let{ fcm ->
            PushStateData(
                isEnabled = owner.pushNotifications.isEnabled(),
                data = "FCM|$fcm"
            )
        },
        userData = owner.getUserData(),
        appData = AppData(
            installerPackageName = owner.environmentInfo.installerPackageName,
            launcher = InstalledAppsReader.getLaunchers(
                context = owner.context,
                packageName = owner.context.packageName
            ).firstOrNull()
        )
    )
}
