package app.sdk.core.ui.dialog

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the confirmation dialog destination. A button text left at
 * "Destination.DEFAULT_VALUE" hides that button.
 */
data class ConfirmationArgs(
    val title: String? = null,
    val message: String? = null,
    val positiveButtonText: String = DEFAULT_VALUE,
    val negativeButtonText: String = DEFAULT_VALUE,
) : NavArgs {
    companion object {
        const val DEFAULT_VALUE = "Destination.DEFAULT_VALUE"

        @JvmStatic
        fun fromBundle(bundle: Bundle) = ConfirmationArgs(
            bundle.getString("title"),
            bundle.getString("message"),
            bundle.getString("positiveButtonText") ?: DEFAULT_VALUE,
            bundle.getString("negativeButtonText") ?: DEFAULT_VALUE,
        )
    }
}
