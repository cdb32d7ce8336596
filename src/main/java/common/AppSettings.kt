package common

/**
 * Build-wide settings. environmentLevel: 0 development, 1 staging, 2 production.
 */
object AppSettings {
    @JvmField
    var environmentLevel = 2
}
