/*
 * Callers read app facts through one interface, which tests fill with fixed values.
 */
package environment

/**
 * Facts about the installed app.
 */
interface EnvironmentInfo {
    val libraryVersion: String

    val installerPackageName: String

    val versionCode: Long

    val internalStoragePath: String

    fun uid(): String?

    fun appStoreId(): String?
}
