// Stand-in for the store's billing service (not rebuilt here). The store is never reached: every
// user is unpaid, and only a test's own call to setPaidUser changes that.
package app.billing

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.ixtenix.felis.billing.api.Billing
import java.util.concurrent.CopyOnWriteArrayList

class StandInBilling : Billing {
    private val listeners = CopyOnWriteArrayList<Billing.OnPaidUserChangedListener>()
    var paidUser = false
        private set

    override fun onActivityResume(activity: Activity, lifecycle: Lifecycle) {}

    override fun onActivityNewIntent(intent: Intent) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun addOnPaidUserChangedListener(listener: Billing.OnPaidUserChangedListener) {
        listeners.add(listener)
        listener.onPaidUserChanged(paidUser)
    }

    /** For tests only: what the store would report after a purchase or a refund. */
    fun setPaidUser(paid: Boolean) {
        paidUser = paid
        listeners.forEach { it.onPaidUserChanged(paid) }
    }
}
