/*
 * Turns incoming Firebase Cloud Messaging pushes into a local broadcast and a system notification,
 * and saves each new registration token. onMessageReceived reads the title and body from the
 * notification payload and "type" and "action" from the data map. It broadcasts the type, then
 * hands everything to createNotification with an id taken from the companion constants.
 * createNotification sets up the notification channel on Android O and later, builds a tap action
 * that either deep-links to the profile screen or restarts MapsActivity, and posts the
 * notification. onNewToken writes the token to the "push" shared preferences off the main thread.
 */
package ru.gartelor.data.network.fcm

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.gartelor.R
import ru.gartelor.app.screens.MapsActivity

class FCMService : FirebaseMessagingService() {

    /**
     * NOTIFY_BACK_ID is the notification id for pushType 0 and NOTIFY_FRONT_ID is the id for any
     * other type.
     */
    companion object {
        const val NOTIFY_FRONT_ID = 100
        const val NOTIFY_BACK_ID = 200
    }

    /**
     * The broadcast goes out before the permission check, so receivers of
     * "ru.gartelor.NOTIFICATIONS" get the type even when no notification can be shown.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // A data-only message has no notification part, so title and body both become empty
        // strings and the notification is still posted, just without text.
        val notificationTitle: String = message.notification?.title ?: ""
        val notificationMessage: String = message.notification?.body ?: ""

        // A missing "type" key gives an empty string, which is what the broadcast carries; the
        // conversion to a number happens only after the broadcast.
        val typePush = message.data["type"] ?: ""
        val action = message.data["action"]
        val updateIntent = Intent("ru.gartelor.NOTIFICATIONS")
        updateIntent.putExtra("type", typePush)
        sendBroadcast(updateIntent)

        // Type 0 and every other type each reuse one fixed id, so a new push replaces the earlier
        // one of its kind. At most two stay visible. A missing or non-numeric type counts as 0.
        val pushType = typePush.toIntOrNull() ?: 0
        val id = if (pushType == 0) NOTIFY_BACK_ID else NOTIFY_FRONT_ID
        createNotification(notificationTitle, notificationMessage, pushType, action, id)
    }

    /**
     * Posts nothing unless POST_NOTIFICATIONS is granted at the moment of the call; pushes that
     * arrive while it is denied are dropped, not queued.
     */
    private fun createNotification(
        title: String,
        message: String,
        pushType: Int,
        action: String?,
        id: Int
    ) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Runs on every push. The channel id and its visible name are both the
            // R.string.channel_id text, the same id the builder below targets, so the notification
            // lands in this channel. Once a channel exists, Android keeps its importance and sound
            // as first created, so later edits here only take effect for a channel that does not
            // exist yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
                val name: CharSequence = getString(R.string.channel_id)
                @SuppressLint("WrongConstant") val importance =
                    NotificationManager.IMPORTANCE_HIGH
                val notificationChannel = NotificationChannel(name.toString(), name, importance)
                val defaultSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // The channel's default notification sound is tagged with alarm usage rather than
                // notification usage.
                val attrs =
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
                notificationChannel.enableLights(true)
                notificationChannel.enableVibration(true)
                notificationChannel.setSound(defaultSoundUri, attrs)
                notificationChannel.lightColor = getColor(R.color.primary)
                // The system service is cast as nullable, so if it is missing, channel creation is
                // skipped instead of throwing.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel)
                }
            }
            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(this, getString(R.string.channel_id))

            // Only the deep-link branch reads this bundle, as destination arguments; the other
            // branch puts pushType straight on its Intent.
            val bundle = Bundle()
            bundle.putInt("pushType", pushType)
            var notifyPendingIntent: PendingIntent? = null
            // Type 3 opens the profile destination of navigation_graph through a deep link. Other types
            // start MapsActivity in a fresh task with "pushType" as an extra.
            if (pushType == 3) {
                notifyPendingIntent = NavDeepLinkBuilder(applicationContext)
                    .setGraph(R.navigation.navigation_graph)
                    .setDestination(R.id.profileFragment)
                    .setComponentName(MapsActivity::class.java)
                    .setArguments(bundle)
                    .createPendingIntent()
            } else {
                // Every pending intent from this branch uses request code 0. From SDK 31 on, a
                // PendingIntent must declare its mutability, so FLAG_MUTABLE is used there; older
                // versions get FLAG_ONE_SHOT, so the intent can fire only once.
                @SuppressLint("UnspecifiedImmutableFlag") val resultPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    Intent(
                        this,
                        MapsActivity::class.java
                    )
                        .putExtra("pushType", pushType)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT
                )
                notifyPendingIntent = resultPendingIntent
            }
            notificationBuilder.setContentIntent(notifyPendingIntent)
            notificationBuilder.setSmallIcon(R.drawable.ic_push_notif)
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentText(message)
            notificationBuilder.setColor(this.getColor(R.color.primary))
            notificationBuilder.setColorized(false)
            // Priority, vibration pattern and sound on the builder apply only below Android O;
            // from O on, the channel settings above decide them.
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT)
            val pattern = LongArray(0)
            notificationBuilder.setVibrate(pattern)
            val defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            notificationBuilder.setSound(defaultSoundUri)
            // BigTextStyle shows the full message when the notification is expanded, not just one
            // line.
            val style = NotificationCompat.BigTextStyle()
            style.bigText(message)
            notificationBuilder.setStyle(style)
            // Every notification joins the same group and is marked as its own group summary;
            // auto-cancel removes it once it is tapped.
            notificationBuilder.setGroup("energy_push_group")
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setGroupSummary(true)

            val notification = notificationBuilder.build()
            NotificationManagerCompat.from(this).notify(null, id, notification)
        }
    }

    /**
     * Stores the token only under the key "token" in the private "push" preferences, launched on
     * the IO dispatcher without waiting for it; other code must read it from there.
     */
    override fun onNewToken(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            getSharedPreferences("push", MODE_PRIVATE).edit().putString("token", token).apply()
        }
    }
}
