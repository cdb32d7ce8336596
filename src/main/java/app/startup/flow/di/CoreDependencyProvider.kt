package app.startup.flow.di

import android.content.Context
import android.content.SharedPreferences
import app.core.di.CoreComponent
import app.core.di.CoreComponentImpl
import javax.inject.Provider

/** The app's default shared preferences, where the starting flow remembers what it has done. */
class CoreDependencyProvider(private val coreComponent: CoreComponent) : Provider<SharedPreferences> {
    override fun get(): SharedPreferences {
        val context = (coreComponent as CoreComponentImpl).context
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}
