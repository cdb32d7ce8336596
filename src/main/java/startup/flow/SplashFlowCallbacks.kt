package startup.flow

/**
 * Callbacks of the app's starting flow.
 */
interface SplashFlowCallbacks {

    /**
     * Runs [onDone] once the splash ad and, when enabled, the anti-addiction verification are completed.
     */
    fun whenDone(onDone: () -> Unit)

    /**
     * Runs [onReady] once the external permissions have been requested and the splash ad load was started.
     */
    fun whenReady(onReady: () -> Unit)

}
