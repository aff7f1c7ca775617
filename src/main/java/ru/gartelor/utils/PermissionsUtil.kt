/*
 * Provides permission helpers: classifying a permission's state, showing a dialog that leads to
 * the app's settings page, and checking whether the system photo picker exists.
 */
package ru.gartelor.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import ru.gartelor.R

object PermissionsUtil {
    /**
     * The order matters: the granted check comes first, then the rationale flag. That flag is
     * false both before the first request and after the user chose not to be asked again, so both
     * cases yield REQUEST_PERMISSION.
     */
    fun checkSelfPermission(context: FragmentActivity, permission: String): PermissionResult {
        return when {
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED -> {
                Log.d("TAG_TEST", "checkSelfPermission: PERMISSION_GRANTED")
                PermissionResult.GRANTED
            }

            ActivityCompat.shouldShowRequestPermissionRationale(
                context,
                permission
            ) -> {
                Log.d("TAG_TEST", "checkSelfPermission: DENIAL")
                PermissionResult.DENIAL
            }

            else -> {
                Log.d("TAG_TEST", "checkSelfPermission: REQUEST_PERMISSION")
                PermissionResult.REQUEST_PERMISSION
            }
        }
    }

    fun showDialogAppDetailSettings(
        context: Context,
        dialogTitle: String,
        dialogMessage: String,
        onClickPositiveButton: () -> Unit = {}
    ) {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context, R.style.customAlertDialogTheme)
        builder.setTitle(dialogTitle)
        builder.setMessage(dialogMessage)
        // The positive button opens this app's details settings, runs onClickPositiveButton, then
        // dismisses the dialog; the negative button only dismisses it.
        builder.setPositiveButton(context.resources.getString(R.string.settings)) { dialog, _ ->
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.fromParts("package", context.packageName, null)
                }
            )
            onClickPositiveButton()
            dialog.dismiss()
        }
        builder.setNegativeButton(
            context.resources.getString(R.string.close)
        ) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    fun isPhotoPickerAvailable(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true
        } else {
            // SdkExtensions exists only from API 30, so the R check must come first; on API 30 to
            // 32 the picker needs extension level 2.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(
                Build.VERSION_CODES.R
            ) >= 2
        }
    }
}
