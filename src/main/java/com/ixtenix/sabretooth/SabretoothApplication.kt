package com.ixtenix.sabretooth

import android.app.Application
import app.di.factory.ApplicationComponent
import app.di.factory.ApplicationInjector
import app.di.factory.ComponentProvider

/** The app: builds the application component that every activity's graph starts from. */
class SabretoothApplication : Application(), ComponentProvider {
    override var component: ApplicationInjector? = null
        private set

    override fun onCreate() {
        super.onCreate()
        component = ApplicationComponent(this).also { it.injectApplication(this) }
    }
}
