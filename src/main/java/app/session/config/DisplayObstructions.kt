package app.session.config

/**
 * Reports the screen's safe area to registered listeners whenever it changes.
 */
interface DisplayObstructions {

    /**
     * Listener for when the safe area changes.
     */
    fun interface SafeAreaListener {
        fun onSafeAreaChanged(safeArea: SafeArea)
    }

    /**
     * Inset for each screen edge, compared by value as a data class.
     */
    data class SafeArea(
        val top: Int,
        val bottom: Int,
        val left: Int,
        val right: Int
    )

    /**
     * Register to receive [SafeArea] updates.
     */
    fun addListener(listener: SafeAreaListener)

    /**
     * Unregisters listener from further updates about [SafeArea].
     */
    fun removeListener(listener: SafeAreaListener)
}
