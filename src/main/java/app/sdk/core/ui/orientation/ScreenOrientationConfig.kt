/*
 * Holds a log tag for the screen orientation code.
 */
package app.sdk.core.ui.orientation

object ScreenOrientationConfig {
    const val TAG = "ScreenOrientation"
}
