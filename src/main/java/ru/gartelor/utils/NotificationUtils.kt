/*
 * Posts app notifications. makeStatusNotification checks the notification permission, makes sure
 * the channel exists, builds the notification and posts it under the caller's id. getNotification
 * sets the text, style, group and tap action from getPendingIntent. That routes type 3 to the
 * profile screen through a navigation deep link and every other type to MapsActivity, with the
 * type as an extra. One string resource supplies the channel id to both the builder and
 * createNotificationChannel. saveFcmToken is separate and only stores a token in the app settings.
 */
package ru.gartelor.utils

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.NavDeepLinkBuilder
import ru.gartelor.R
import ru.gartelor.app.model.settings.SharedPreferencesAppSettings
import ru.gartelor.app.screens.MapsActivity
import ru.gartelor.common.Constants

object NotificationUtils {
    private val VERBOSE_CHANNEL_NAME: CharSequence = "Energy Notifications"

    /**
     * Создание уведомлений
     */
    fun makeStatusNotification(
        context: Context,
        title: String,
        message: String,
        id: Int,
        type: Int,
        action: String,
    ) {
        // If POST_NOTIFICATIONS is not granted, the call returns silently and nothing is posted.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // On API 26 and above, a notification whose channel does not exist is not shown, so the
        // channel is created first.
        createNotificationChannel(context)
        val notification = getNotification(context, title, message, type, action)
        // Posting again with the same id replaces the earlier notification.
        NotificationManagerCompat.from(context).notify(id, notification)
    }

    /**
     * Создание уведомления с его настройками
     */
    private fun getNotification(
        context: Context,
        title: String,
        message: String,
        type: Int,
        action: String
    ): Notification {
        // This channel id must match the one in createNotificationChannel; below API 26 it is
        // ignored.
        return NotificationCompat.Builder(
            context,
            context.resources.getString(R.string.default_notification_channel_id)
        )
            .setContentIntent(getPendingIntent(context, type, action))
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(message)
            .setColor(context.getColor(R.color.color_secondary))
            .setColorized(false)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVibrate(LongArray(0))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setGroup(Constants.PUSH_GROUP)
            .setAutoCancel(true)
            .setGroupSummary(true)
            .build()
    }

    /**
     * Pending intent
     */
    private fun getPendingIntent(context: Context, type: Int, action: String): PendingIntent {
        // The type goes in as a navigation argument so the deep-link destination can read it.
        val bundle = Bundle()
        bundle.putInt(Constants.PUSH_TYPE, type)

        when (type) {
            // Type 3 opens profileFragment of navigation_graph inside MapsActivity; every other
            // value, including an unknown one, opens MapsActivity directly.
            3 ->
                return NavDeepLinkBuilder(context.applicationContext)
                    .setGraph(R.navigation.navigation_graph)
                    .setDestination(R.id.profileFragment)
                    .setComponentName(MapsActivity::class.java)
                    .setArguments(bundle)
                    .createPendingIntent()
            else -> {
                val resultIntent = Intent(context, MapsActivity::class.java)
                resultIntent.putExtra(Constants.PUSH_TYPE, type)
                // CLEAR_TASK with NEW_TASK clears the app's existing task, so a tap starts
                // MapsActivity fresh.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                // From API 31 a mutability flag is required; older versions use a one-shot intent.
                // The intent of an earlier notification is updated, so a tap carries this type.
                val flag = PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT)
                return PendingIntent.getActivity(context, 0, resultIntent, flag)
            }
        }
    }

    /**
     * Создание канала уведомлений
     */
    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = VERBOSE_CHANNEL_NAME
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // A channel whose id already exists keeps its sound, vibration and lights, so changes
            // here do not reach a channel that is already installed.
            val channel = NotificationChannel(
                context.resources.getString(R.string.default_notification_channel_id),
                name,
                importance
            )
            val path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val usageAttrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()
            channel.enableVibration(true)
            channel.enableLights(true)
            channel.setSound(path, usageAttrs)
            channel.lightColor = context.getColor(R.color.color_secondary)
            // If the service lookup yields null, no channel is created.
            getNotificationManager(context)?.createNotificationChannel(channel)
        }
    }

    private fun getNotificationManager(context: Context): NotificationManager? {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    }

    /**
     * Сохраняет текущий токен
     */
    fun saveFcmToken(token: String, mContext: Context) {
        // The application context keeps the settings object from holding on to an activity.
        val appSettings = SharedPreferencesAppSettings(mContext.applicationContext)
        appSettings.FCMToken = token
    }
}
