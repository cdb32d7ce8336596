/*
 * Supplies the session, config and device info that BugsnagReporter reads; each may be null.
 */
package app.log.bugsnag

import environment.EnvironmentInfo
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session

interface ConfigProvider {
    val session: Session?

    val config: Config?

    val deviceInfo: EnvironmentInfo?
}
