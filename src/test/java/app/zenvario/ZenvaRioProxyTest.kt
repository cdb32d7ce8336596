/*
 * Drives ZenvaRioProxy from a started activity. The test checks the type of the loaded delegate
 * and the delegate's allowed-user answer. It also checks that the listener's onSuccess ran exactly
 * once before the assertions, with no looper idling in between.
 */
package app.zenvario

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import zenvario.StandInZenvaRio

/** The anti-addiction proxy loads the one registered service and delegates to it. */
@RunWith(RobolectricTestRunner::class)
class ZenvaRioProxyTest {
  @Test
  fun proxyDelegatesToTheOneLoadedService() {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    var verified = 0
    ZenvaRioProxy.requestVerification(activity, object : ZenvaRioService.Listener {
      override fun onSuccess() {
        verified++
      }
    })

    assertTrue(ZenvaRioProxy.delegate is StandInZenvaRio)
    assertTrue(runBlocking { ZenvaRioProxy.isUserAllowed() })
    assertEquals(1, verified)
  }
}
