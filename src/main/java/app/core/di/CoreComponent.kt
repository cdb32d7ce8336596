package app.core.di

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The core services that the start and the networking calls take: the app scope, the main
 * dispatcher (where the starting flow hands back to the activity) and the common query params.
 */
interface CoreComponent {
    fun scope(): CoroutineScope

    fun dispatcher(): CoroutineDispatcher

    fun getCommonQueryParamsProvider(): CommonQueryParamsProvider

    companion object {
        private var component: CoreComponent? = null

        @JvmStatic
        fun getInstance(): CoreComponent = checkNotNull(component) { "CoreComponent is made when the app starts" }

        @JvmStatic
        fun getComponent(): CoreComponent = getInstance()

        @JvmStatic
        fun init(component: CoreComponent) {
            this.component = component
        }
    }
}
