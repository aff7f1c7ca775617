/*
 * Shows and hides one untitled, non-cancellable dialog with a transparent window background and a
 * fixed layout, through a lazily created shared instance. The dialog reference sits in the
 * companion object, so all callers share it, and it keeps the context it was built with until the
 * next show replaces it.
 */
package ru.gartelor.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import ru.gartelor.R

class CustomPBarDialog private constructor() {
    companion object {
        private var dialog: Dialog? = null
        private var instanceField: CustomPBarDialog? = null
        val instance: CustomPBarDialog
            get() {
                // Lazy creation on first access, with no locking.
                if (instanceField == null) {
                    instanceField = CustomPBarDialog()
                }
                return instanceField!!
            }
    }

    fun show(context: Context) {
        // Each call builds a new dialog and replaces the stored one, which is hidden first, so
        // no dialog is left on screen without a reference.
        hide()
        dialog = Dialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog!!.window != null) {
            val d: ColorDrawable = ColorDrawable(Color.TRANSPARENT)
            dialog!!.window?.setBackgroundDrawable(d)
        }
        dialog!!.setContentView(R.layout.custom_pbar_dialog)
        // Back press and outside taps cannot close it, so only hide removes it.
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    fun hide() {
        if (dialog != null && dialog!!.isShowing) {
            val context: Context = dialog!!.context
            // If the owning activity is already finishing, hide returns without dismissing and
            // leaves the reference as it was.
            if (context is Activity) {
                if (context.isFinishing) {
                    return
                }
            }
            dialog!!.dismiss()
        }
    }
}
