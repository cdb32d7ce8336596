package com.ixtenix.sabretooth

import android.app.Application
import app.di.factory.ApplicationComponent
import app.di.factory.ApplicationInjector
import app.di.factory.ComponentProvider
import com.ixtenix.platform.core.AppServices

/** The app: builds the application component that every activity's graph starts from. */
class SabretoothApplication : Application(), ComponentProvider {
    override var component: ApplicationInjector? = null
        private set

    override fun onCreate() {
        super.onCreate()
        AppServices.init(this)
        component = ApplicationComponent(this).also { it.injectApplication(this) }
    }
}
