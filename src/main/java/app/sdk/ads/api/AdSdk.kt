package app.sdk.ads.api

import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.api.AdService

/** The full-screen units' names for the mediation SDK and its callbacks, matched by role. */
typealias AdSdk = AdService

/** The load role: how loading a unit ends. */
typealias AdLoadCallback = app.sdk.inventory.api.AdShowCallback

/** The show role: what happens while the ad is up. */
typealias AdShowCallback = AdDisplayCallback
