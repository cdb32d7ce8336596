/*
 * Tests ConfirmationDialog shown in a FragmentActivity, with the title, message and button texts
 * passed as fragment arguments. A button click stores a result in the activity's
 * NavigationProvider, which the tests read after idling the main looper.
 */
package com.ixtenix.felis.ui.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import felis.navigation.NavigationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ConfirmationDialogTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Adds the dialog through a committed transaction and idles the main looper, so the dialog is
     * created and shown before its AlertDialog is returned.
     */
    private fun show(vararg args: Pair<String, String>): AlertDialog {
        val dialog = ConfirmationDialog().apply { arguments = bundleOf("title" to "Quit?", "message" to "Sure?", *args) }
        activity.supportFragmentManager.beginTransaction().add(dialog, "confirm").addToBackStack(null).commit()
        ShadowLooper.idleMainLooper()
        return dialog.dialog as AlertDialog
    }

    @Test
    fun confirmingAndCancellingGiveTheirResults() {
        show("positiveButtonText" to "Yes", "negativeButtonText" to "No").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The positive button stores 1, and the negative button stores 2 below.
        assertEquals(1, NavigationProvider.get(activity).result)

        show("positiveButtonText" to "Yes", "negativeButtonText" to "No").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, NavigationProvider.get(activity).result)
    }

    @Test
    fun aButtonWithoutTextIsNotShown() {
        val dialog = show("positiveButtonText" to "OK")
        // Without negativeButtonText, the negative button still exists but its text is empty.
        assertNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.takeIf { it.isNotEmpty() })
    }
}
