package com.ixtenix.platform.core

import analytics.Analytics
import analytics.EventAnalytics
import android.content.Context
import app.core.di.CoreComponent
import app.core.di.CoreComponentImpl
import app.di.AppComponent
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.Networking
import com.ixtenix.felis.core.session.Session
import com.ixtenix.platform.launcher.LauncherSupport
import com.sdk.felis.core.analytics.tracker.legacy.upgrade.AnalyticsUpgrade
import felis.core.storage.StorageProvider
import remoteconfig.RemoteConfigRefresher

/**
 * The app-wide services, made once by [init] when the app starts and read statically by the
 * activities.
 */
object AppServices {
    private lateinit var appInfo: AppInfo
    private lateinit var analytics: Analytics
    private lateinit var launcherSupport: LauncherSupport
    private lateinit var tracker: Tracker
    private lateinit var session: Session
    private lateinit var networking: Networking
    private lateinit var remoteConfig: RemoteConfigRefresher

    @JvmStatic
    fun init(context: Context) {
        appInfo = AppInfo(context)
        analytics = EventAnalytics(StorageProvider.createDatabase(context, AnalyticsUpgrade(context), emptySet())) {
            networking.sendEvents(it)
        }
        launcherSupport = LauncherSupport(analytics)
        tracker = Tracker(analytics)
        session = Session()
        AppComponent.instance = AppComponent(session)
        val queryParams = CommonQueryParamsProvider(context.applicationContext, appInfo.buildVersion, appInfo::getUid)
        CoreComponent.init(CoreComponentImpl(context.applicationContext, AppComponent.instance.appScope, queryParams))
    }

    @JvmStatic
    fun getAppInfo(): AppInfo = appInfo

    /** Who this install is: its uid. */
    @JvmStatic
    fun getIdentity(): AppInfo = appInfo

    @JvmStatic
    fun analytics(): Analytics = analytics

    @JvmStatic
    fun getAnalytics(): Analytics = analytics

    @JvmStatic
    fun getLauncherSupport(): LauncherSupport = launcherSupport

    @JvmStatic
    fun getTracker(): Tracker = tracker

    @JvmStatic
    fun getSession(): Session = session

    /** The app's networking; it registers itself here when the app builds it. */
    @JvmStatic
    fun getNetworking(): Networking = networking

    internal fun setNetworking(networking: Networking) {
        this.networking = networking
    }

    /** The served remote config and its refresh; the app's networking registers it here when built. */
    @JvmStatic
    fun getRemoteConfig(): RemoteConfigRefresher = remoteConfig

    internal fun setRemoteConfig(remoteConfig: RemoteConfigRefresher) {
        this.remoteConfig = remoteConfig
    }
}
