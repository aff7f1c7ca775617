/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is handed to
 * NotificationUtils on an IO coroutine. Each incoming message is first rebroadcast inside the app
 * with its type, then shown as a status notification.
 */
package ru.gartelor.sources

import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.gartelor.common.Constants
import ru.gartelor.utils.NotificationUtils

class FCMService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        saveRegistrationToken(token)
    }

    private fun saveRegistrationToken(token: String?) {
        if (token == null) return
        // The save runs in a new IO-dispatcher scope, so the callback returns without waiting;
        // that scope is not tied to the service lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            NotificationUtils.saveFcmToken(token, this@FCMService)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Missing notification or data fields become empty strings, so every message still
        // produces a broadcast and a notification.
        val title = message.notification?.title ?: ""
        val text = message.notification?.body ?: ""
        val type = message.data[Constants.TYPE] ?: ""
        val url = message.data[Constants.ACTION] ?: ""

        Log.d("TAG_TEST", "onMessageReceived: ${message.data}")

        // This implicit broadcast carries only the type extra, and it goes out before the
        // notification is posted.
        val localIntent = Intent()
        localIntent.action = "ru.gartelor.NOTIFICATIONS"
        localIntent.putExtra(Constants.TYPE, type)
        sendBroadcast(localIntent)

        // Type 0 messages use a separate notification id from all other types. A missing or
        // non-numeric type counts as type 0.
        val typeId = type.toIntOrNull() ?: 0
        val notifyId = if (typeId == 0) {
            200
        } else {
            100
        }

        // The url read from the action data key is passed on unchanged with the numeric type.
        NotificationUtils.makeStatusNotification(
            this,
            title,
            text,
            notifyId,
            typeId,
            url
        )
    }

}
