/*
 * Shows an alert with an optional title, a message and one OK button, keeping the last alert in a
 * shared reference. While that alert is showing, later show calls are dropped rather than queued.
 * With finishOnError the alert cannot be cancelled, and OK finishes the activity.
 */
package ru.gartelor.common

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AlertDialog

import ru.gartelor.R

class ErrorDialog private constructor() {
    companion object {
        private var dialog: AlertDialog? = null
        private var instanceField: ErrorDialog? = null
        val instance: ErrorDialog
            get() {
                if (instanceField == null) {
                    instanceField = ErrorDialog()
                }
                return instanceField!!
            }
    }

    fun show(mContext: Context, title: String, message: String, finishOnError: Boolean) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
        // An empty title leaves the alert without a title bar.
        if (title.isNotEmpty()) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
        if (finishOnError) {
            // Disabling cancel makes OK the only way out, so the finish below always runs.
            builder.setCancelable(false)
        }
        builder.setPositiveButton(mContext.resources.getString(R.string.ok)) { dialogInterface, i ->
            dialogInterface.dismiss()
            if (finishOnError) {
                (mContext as Activity).finish()
            }
        }
        // The context must be an Activity, or this cast throws. If the activity is finishing,
        // nothing is created and the old reference stays.
        if (!(mContext as Activity).isFinishing) {
            dialog = builder.create()
            dialog!!.show()
        }
    }
}
