package app.log.bugsnag

import app.di.AppComponent
import com.ixtenix.felis.core.config.Config
import com.ixtenix.platform.core.AppServices
import environment.EnvironmentInfo

/**
 * What the Bugsnag reporter reads from the app: the user's session and this install's facts from
 * the app's services, and the remote config when one is handed in.
 */
class ConfigProviderImpl(component: AppComponent, override val config: Config?) : ConfigProvider {
    override val session = component.session

    override val deviceInfo: EnvironmentInfo = AppServices.getAppInfo()
}
