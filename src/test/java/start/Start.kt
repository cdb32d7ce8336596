package start

import app.di.factory.ComponentProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: Robolectric plays the Android OS and creates the Application from the manifest. Run it with README's start command. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        println("Started ${application.javaClass.name} (${application.packageName}), component ${(application as ComponentProvider).component?.javaClass?.name}")
    }
}
