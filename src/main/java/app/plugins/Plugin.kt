package app.plugins

import android.content.Context

/**
 * A plug-in that the app finds through ServiceLoader and loads with the application context at
 * start.
 */
interface Plugin : Loadable<Context>
