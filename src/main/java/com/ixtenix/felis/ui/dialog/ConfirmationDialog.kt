/*
 * Shows a confirmation AlertDialog built from navigation arguments and reports the user's choice
 * back through navigation as a result code: 1 for the positive button and 2 for the negative
 * button.
 */
package com.ixtenix.felis.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import app.util.getNavigationForFragment
import app.R
import app.sdk.core.ui.dialog.ConfirmationArgs

open class ConfirmationDialog : DialogFragment() {

    /**
     * navArgs reads the fragment's arguments lazily on first access, so this must not be touched
     * before the arguments bundle is attached.
     */
    val args: ConfirmationArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog()
    }

    open fun createDialog(): AlertDialog {
        // Wraps the fragment context in a light MaterialComponents dialog theme so the dialog's
        // look does not depend on the host activity's theme.
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light_Dialog))
            .setTitle(args.title)
            .setMessage(args.message)

        // A button is shown only when its text was passed as an argument
        args.positiveButtonText.takeIf { it != "Destination.DEFAULT_VALUE" }?.let { text ->
            builder.setPositiveButton(text) { dialog, which -> onPositiveClick(dialog, which) }
        }

        args.negativeButtonText.takeIf { it != "Destination.DEFAULT_VALUE" }?.let { text ->
            builder.setNegativeButton(text) { dialog, which -> onNegativeClick(dialog, which) }
        }

        return builder.create()
    }

    private fun onPositiveClick(dialog: DialogInterface, which: Int) {
        // No explicit dismiss is needed here because an AlertDialog button click closes the dialog
        // by itself after the listener runs.
        getNavigationForFragment(this).setResult(1)
    }

    private fun onNegativeClick(dialog: DialogInterface, which: Int) {
        getNavigationForFragment(this).setResult(2)
        dialog.dismiss()
    }

    companion object
}
