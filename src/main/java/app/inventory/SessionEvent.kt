/*
 * Enumerates session lifecycle events such as load start, resume and show finish.
 */
package app.inventory

enum class SessionEvent {
    OnLoadStart,
    OnLoadFailed,
    OnNewSession,
    OnResume,
    OnShowFinish,
    OnNetworkAvailable,
    OnConfigurationAvailable
}
