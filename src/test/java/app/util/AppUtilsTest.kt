/*
 * Tests the app's utility functions under Robolectric: ad-id hashing behind consent, billing model
 * mapping, ad-session state checks, view visibility reasons, hashing, and small JSON and map
 * helpers. Each test calls the functions directly and asserts on their results or on the
 * exceptions they throw. The ad-id test loads ComplianceImpl and then changes its global
 * data-sharing setting partway through, so its later assertions depend on that change.
 */
package app.util

import ads.AdvertisingIdInfo
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.sdk.compliance.api.consent.ConsentProvider
import c.g.a.a.a.d.i_2
import c.g.a.a.a.d.m_2
import com.ixtenix.compliance.ComplianceImpl
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.api.Purchase.State
import com.ixtenix.felis.billing.core.database.Purchase
import felis.billing.state.PurchaseState
import kotlinx.coroutines.runBlocking
import net.elvivio.hash.sha256
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    /**
     * The Robolectric application serves as the Context for compliance loading and ad-id lookups.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a ConsentProvider whose ad-id lookup returns info exactly as given, null included,
     * and which returns no subject data.
     */
    private fun consent(info: AdvertisingIdInfo?) = object : ConsentProvider {
        override fun getSubjectData(selection: SubjectData.Selection) = null
        override suspend fun getAdvertisingIdInfo() = info
    }

    @Test
    fun theHashedAdIdIsSharedOnlyWithConsentAndWithoutLimitedTracking() {
        ComplianceImpl.load(app)
        val checker = ComplianceImpl.getComplianceChecker()
        val info = AdvertisingIdInfo("ad-id", false)

        // Data sharing is not yet enabled, so the fetch yields null even though the id is not
        // limited.
        assertNull(runBlocking { fetchHashedAdvertisingId(consent(info), app, checker) })
        ComplianceImpl.setDataSharingEnabled(true)
        // With sharing on and the second AdvertisingIdInfo argument false, the result is the
        // SHA-256 of the raw id text.
        assertEquals("ad-id".sha256(), runBlocking { fetchHashedAdvertisingId(consent(info), app, checker) })
        // Setting the second argument to true brings back null while sharing stays enabled, and a
        // null info does the same on the next line.
        assertNull(runBlocking { fetchHashedAdvertisingId(consent(AdvertisingIdInfo("ad-id", true)), app, checker) })
        assertNull(runBlocking { fetchHashedAdvertisingId(consent(null), app, checker) })
    }

    @Test
    fun productIdsAndStoredPurchasesMapToTheBillingModels() {
        // Product ids pick a type. gold_subscription is a subscription, removeads and unlimited
        // are non-consumable, and unlimited_coins stays consumable, so sharing the word unlimited
        // is not enough.
        assertEquals(InAppProductType.Subscription, "gold_subscription".toInAppProduct().type)
        assertEquals(InAppProductType.NonConsumable, "removeads".toInAppProduct().type)
        assertEquals(InAppProductType.NonConsumable, "unlimited".toInAppProduct().type)
        assertEquals(InAppProductType.Consumable, "unlimited_coins".toInAppProduct().type)

        // This purchase is pending and has a null order id. The mapping reports State.Pending and
        // builds the order id by joining the product id and the token, so coins plus tok gives
        // coinstok.
        val pending = Purchase("coins", null, "tok", PurchaseState.BuyPending, false, null, "v")
        assertEquals(State.Pending, pending.toPurchaseInfo().state)
        assertEquals("coinstok", pending.toApiPurchase().orderId)
        // Once the purchase is completed and given an order id, it maps to State.Purchased.
        assertEquals(State.Purchased, pending.copy(state = PurchaseState.BuyCompleted, orderId = "o1").toApiPurchase().state)
    }

    @Test
    fun adSessionChecksThrowOnAWrongState() {
        // A fresh native session passes the owner check but fails the started check. After f is
        // set, the started check passes, and after g is set, the not-finished check throws.
        val session = m_2(m_2.Configuration(i_2.NATIVE))
        checkNativeImpressionOwner(session)
        assertThrows<IllegalStateException> { checkSessionStarted(session) }
        session.f = true
        checkSessionStarted(session)
        session.g = true
        assertThrows<IllegalStateException> { checkSessionNotFinished(session) }
        // A session configured with i_2.JAVASCRIPT fails the native owner check with
        // IllegalStateException.
        assertThrows<IllegalStateException> { checkNativeImpressionOwner(m_2(m_2.Configuration(i_2.JAVASCRIPT))) }
        // Empty text fails both require helpers with IllegalArgumentException, while a null value
        // fails requireNotNullValue with NullPointerException instead.
        assertThrows<IllegalArgumentException> { requireNotEmptyText("", "empty") }
        assertThrows<IllegalArgumentException> { requireNonEmpty("", "empty") }
        assertThrows<NullPointerException> { requireNotNullValue(null, "null") }
    }

    @Test
    fun aViewsVisibilityIssueIsNamed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = View(activity)
        // A view not yet in a window reports notAttached, and once it is placed in the activity's
        // content it reports no issue.
        assertEquals("notAttached", getViewVisibilityIssue(view))
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        assertNull(getViewVisibilityIssue(view))
        view.alpha = 0f
        assertEquals("viewAlphaZero", getViewVisibilityIssue(view))
        // GONE is reported as viewGone even though alpha is still zero, so the GONE check takes
        // precedence over the alpha check.
        view.visibility = View.GONE
        assertEquals("viewGone", getViewVisibilityIssue(view))
    }

    @Test
    fun hashesAndSmallHelpers() {
        // The hash is lowercase hex. parseIntList splits on the colon, so 7:30 gives 7 and 30.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc"))
        assertArrayEquals(intArrayOf(7, 30), "7:30".parseIntList())
        val json = JSONObject("""{"a":[1],"o":{"x":1},"s":"t"}""")
        // getJsonArrayOrWrap returns an array as is, wraps an object or a string in a one-element
        // array, and gives an empty array for a missing key.
        assertEquals(1, json.getJsonArrayOrWrap("a").length())
        assertEquals(1, json.getJsonArrayOrWrap("o").getJSONObject(0).getInt("x"))
        assertEquals("t", json.getJsonArrayOrWrap("s").getString(0))
        assertEquals(0, json.getJsonArrayOrWrap("missing").length())
        // toStringValueMap turns each value into its string form, so the number 1 becomes the
        // string 1.
        assertEquals(mapOf("n" to "1"), mapOf("n" to 1).toStringValueMap())
    }

    /**
     * Reified wrapper around JUnit's assertThrows. block is crossinline because it runs inside the
     * ThrowingRunnable lambda rather than directly in the inlined body.
     */
    private inline fun <reified T : Throwable> assertThrows(crossinline block: () -> Unit) {
        org.junit.Assert.assertThrows(T::class.java) { block() }
    }
}
