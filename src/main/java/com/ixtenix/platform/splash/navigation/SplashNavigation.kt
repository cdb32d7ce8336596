package com.ixtenix.platform.splash.navigation

import com.ixtenix.felis.navigation.Navigation

/** Whether the app's own screens are open during the splash flow, which a splash ad must not cover. */
object SplashNavigation {
    @Volatile
    var isNavigationActive = false
}

class SplashFlowState(private val navigation: SplashNavigation) {
    fun onNavigationActiveChanged(active: Boolean) {
        navigation.isNavigationActive = active
    }
}

class SplashNavigationListener(private val state: SplashFlowState) : Navigation.Listener {
    override fun onNavigationActiveChanged(active: Boolean) = state.onNavigationActiveChanged(active)
}
