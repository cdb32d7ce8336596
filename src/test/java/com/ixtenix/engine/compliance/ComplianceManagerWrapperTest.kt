/*
 * Tests ComplianceManagerWrapper, which connects the consent dialog and ComplianceImpl's global
 * state to an EngineMessenger. Each test builds a wrapper on a started activity and triggers
 * either consent collection or a data-sharing change. It then checks the wrapper's consent status,
 * the global checker's consent status and the native messages sent. Destroying the activity shows
 * that the wrapper stops passing on later global changes.
 */
package com.ixtenix.engine.compliance

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.ixtenix.compliance.ComplianceImpl
import com.ixtenix.engine.messaging.EngineMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ComplianceManagerWrapperTest {
    /**
     * Holds native messages as method-name and data pairs, while the messenger's other calls do
     * nothing.
     */
    private val sent = ArrayList<Pair<String, String>>()
    private val messenger = object : EngineMessenger {
        override fun sendMessage(objectName: String, methodName: String, data: String) {}
        override fun sendNativeMessage(methodName: String, data: String) {
            sent.add(methodName to data)
        }
        override fun startCollecting() {}
    }
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()

    /**
     * ComplianceImpl is loaded for each test instance before any wrapper is built, and the same
     * activity fills both of the wrapper's first two parameters.
     */
    init {
        ComplianceImpl.load(controller.get())
    }

    @Test
    fun theUsersAnswerToTheConsentDialogReachesTheEngine() {
        val wrapper = ComplianceManagerWrapper(controller.get(), controller.get(), messenger)
        assertFalse(wrapper.isConsentGranted())

        // Pressing the dialog's positive button grants consent, and idling the main looper
        // delivers the resulting callbacks before the checks.
        wrapper.collectPreferences()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(wrapper.isConsentGranted())
        assertTrue(ComplianceImpl.getComplianceChecker().getConsentStatus().isGranted)
        // Exactly one native message carries the new state as JSON.
        assertEquals("_OnComplianceChanged" to """{"consentRequired":true,"consentGranted":true}""", sent.single())
    }

    @Test
    fun anAnsweredUserIsNotAskedAgainAndAGoneActivityHearsNoMore() {
        val wrapper = ComplianceManagerWrapper(controller.get(), controller.get(), messenger)
        // Setting data sharing counts as an answer, so collectPreferences shows no dialog. reset
        // clears earlier dialogs, which makes the null check meaningful.
        wrapper.setDataSharingEnabled(false)
        ShadowAlertDialog.reset()

        wrapper.collectPreferences()
        assertNull(ShadowAlertDialog.getLatestDialog())

        // After destroy, the global change is expected to add nothing, leaving only the message
        // from the earlier setDataSharingEnabled call.
        controller.pause().stop().destroy()
        ComplianceImpl.setDataSharingEnabled(true)
        assertEquals(1, sent.size)
    }
}
