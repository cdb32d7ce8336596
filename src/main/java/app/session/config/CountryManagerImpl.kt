package app.session.config

import android.content.Context
import app.felis.core.config.ads.AasChecker
import java.util.Locale

/**
 * The player's country: the one they chose while the override is allowed, else the one the grid
 * config gave, else the device's. A build with the anti-addiction system serves a restricted
 * market.
 */
class CountryManagerImpl(private val context: Context) : CountryManager {
    private val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    override fun isRestricted() = AasChecker.isEnabled(context)

    override fun getCountryCode(): String =
        prefs.getString("ccUserOverride", null)?.takeIf { prefs.getBoolean("sCCO", true) }
            ?: prefs.getString("cC", null)
            ?: Locale.getDefault().country

    override fun getCountryName(): String = Locale("", getCountryCode()).getDisplayCountry(Locale.ENGLISH)
}
