/*
 * Resolves one runtime permission into one of three outcomes using
 * PermissionsUtil.checkSelfPermission: a dialog pointing to the app's settings, a granted
 * callback, or a permission request. Base registers its own RequestPermission launcher and routes
 * the user's answer to onPermissionGranted(true) or to onPermissionHasNotBeenGranted.
 * CallRequestPermission makes the same decision but hands the request to a lambda from the caller.
 * PhotoPicker checks no permission and only asks whether the system photo picker exists. Base and
 * CallRequestPermission pass false to onPermissionGranted when the permission was already held.
 */
package ru.gartelor.utils

import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

interface HandlePermission {
    fun handle()

    class Base(
        private val fragmentActivity: FragmentActivity,
        private val permission: String,
        private val dialogTitle: String,
        private val dialogMessage: String,
        private val onPermissionGranted: (Boolean) -> Unit,
        /*
        * Вызывается, если юзер отказал в запрошенном разрешении
        * */
        private val onPermissionHasNotBeenGranted: () -> Unit = {}
    ) : HandlePermission {
        override fun handle() {
            val checkSelfPermissionResult = PermissionsUtil.checkSelfPermission(fragmentActivity, permission)

            when (checkSelfPermissionResult) {
                // The user already refused, so only the settings dialog is shown and no callback
                // runs.
                PermissionResult.DENIAL -> {
                    PermissionsUtil.showDialogAppDetailSettings(
                        fragmentActivity,
                        dialogTitle,
                        dialogMessage
                    )
                }

                PermissionResult.GRANTED -> {
                    onPermissionGranted(false)
                }

                PermissionResult.REQUEST_PERMISSION -> {
                    // AndroidX allows registration only before the activity reaches STARTED, so
                    // handle() must be called early; each call registers another launcher.
                    val requestPermission = fragmentActivity.registerForActivityResult(
                        ActivityResultContracts.RequestPermission()
                    ) {
                        if (it) {
                            onPermissionGranted(true)
                        } else{
                            onPermissionHasNotBeenGranted()
                        }
                    }
                    requestPermission.launch(permission)
                }
            }
        }
    }

    /**
     * REQUEST_PERMISSION is passed to requestPermission, so the caller owns the launcher and its
     * result; here onPermissionGranted is only ever called with false.
     */
    class CallRequestPermission(
        private val fragmentActivity: FragmentActivity,
        private val permission: String,
        private val dialogTitle: String,
        private val dialogMessage: String,
        private val onPermissionGranted: (Boolean) -> Unit,
        private val requestPermission: () -> Unit
    ) : HandlePermission {
        override fun handle() {
            val checkSelfPermissionResult = PermissionsUtil.checkSelfPermission(fragmentActivity, permission)

            when (checkSelfPermissionResult) {
                PermissionResult.DENIAL -> {
                    Log.d("TAG_TEST", "CallRequestPermission handle: DENIAL")
                    PermissionsUtil.showDialogAppDetailSettings(
                        fragmentActivity,
                        dialogTitle,
                        dialogMessage
                    )
                }

                PermissionResult.GRANTED -> {
                    Log.d("TAG_TEST", "CallRequestPermission handle: GRANTED")
                    onPermissionGranted(false)
                }

                PermissionResult.REQUEST_PERMISSION -> {
                    Log.d("TAG_TEST", "CallRequestPermission handle: REQUEST_PERMISSION")
                    requestPermission()
                }
            }
        }
    }


    /**
     * An available system picker counts as granted and passes true; otherwise requestPermission
     * runs.
     */
    class PhotoPicker(
        private val onPermissionGranted: (Boolean) -> Unit,
        private val requestPermission: () -> Unit
    ) : HandlePermission {
        override fun handle() {
            if (PermissionsUtil.isPhotoPickerAvailable()) {
                onPermissionGranted(true)
            } else {
                requestPermission()
            }
        }
    }
}
