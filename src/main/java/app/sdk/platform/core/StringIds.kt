package app.sdk.platform.core

import app.R

/** The platform module's string ids, as the app's R holds them. */
object StringIds {
    @JvmField
    val felis_config_rest_id = R.string.felis_config_rest_id
}
