package app.billing

import com.ixtenix.felis.billing.api.Billing

/** The app's one store billing, set by the Application before any activity reads it. */
object BillingProxy {
  @JvmStatic
  lateinit var instance: Billing
}
