package ru.gartelor.utils.extentions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import ru.gartelor.R

/**
 * createTempFile adds random digits between prefix and suffix, so two calls in the same second
 * still get distinct files. A null storageDir puts the file in the default temp directory.
 */
fun Activity.createImageFile(): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile(
        "JPEG_${timeStamp}_",   /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    )
}

/** JVM system property that points avatar and image paths at another host, e.g. the stand-in in stubs/. */
const val MEDIA_URL_PROPERTY = "ru.gartelor.mediaUrl"

/** Where avatar and image paths are served. */
private val MEDIA_HOST: String = System.getProperty(MEDIA_URL_PROPERTY, "https://mobile.fuels.example")

fun ImageView.loadImage(uri: String = "") {
    // Skips loading when the view has no context or its activity is finishing.
    if (!isActivityNotFinishing()) return

    Picasso.get()
        .load(MEDIA_HOST + uri)
        .placeholder(R.drawable.ic_character)
        .error(R.drawable.ic_character)
        .into(this)
}

/** The Picasso instances of the two loaders below, each built on its first call. */
private var callbackPicasso: Picasso? = null
private var baseUrlPicasso: Picasso? = null

/** Cancels this view's pending loads from the two loaders below, so a late one does not land in it. */
fun ImageView.cancelImageLoads() {
    callbackPicasso?.cancelRequest(this)
    baseUrlPicasso?.cancelRequest(this)
}

fun ImageView.loadImageHaveCallback(uri: String = "", listener: Callback) {
    if (!this.isActivityNotFinishing()) return // To prevent fatal error!

    // This failure listener needs a Picasso instance of its own; it is built on the first call and
    // kept, so its threads and cache are not made again for each load.
    val picasso = callbackPicasso ?: Picasso.Builder(context)
        .listener { _, _, exception ->
            Log.d("TAG_TEST", "loadImageHaveCallback ERROR: $exception")
        }
        .build().also { callbackPicasso = it }

    // uri is used as given, so it must be a full URL; the default "" has no host.
    picasso.load(uri)
        .fit()
        .centerInside()
        .placeholder(R.drawable.ic_regular)
        .error(R.drawable.ic_regular)
        .into(this, listener)
}

fun ImageView.loadImageFromBaseUrlAndHaveCallback(uri: String = "", listener: Callback) {
    if (!this.isActivityNotFinishing()) return // To prevent fatal error!

    val picasso = baseUrlPicasso ?: Picasso.Builder(context)
        .listener { _, uri, exception ->
            Log.d("TAG_TEST", "loadImageHaveCallback ERROR: $exception")
            Log.d("TAG_TEST", "loadImageHaveCallback Uri: $uri")
        }
        .build().also { baseUrlPicasso = it }

    picasso.load(MEDIA_HOST + uri)
        .fit()
        .centerInside()
        .placeholder(R.drawable.ic_regular)
        .error(R.drawable.ic_regular)
        .into(this, listener)
}

/** false if the view has no context or its activity is already finishing */
fun View.isActivityNotFinishing(): Boolean {
    val context: Context = this.context ?: return false
    // Non-Activity contexts, such as the application context, count as not finishing.
    return context !is Activity || !context.isFinishing
}

/**
 * Запрос списка приложений для работы с почтой на устройстве. Если подходящие приложения
 * найдены, то показываем пользователю окно выбора приложения с помощью Intent.createChooser.
 * Если подходящих приложений нет, то показываем пользователю тост с соответствующим текстом
 * и не производим никаких действий.
 */
fun Activity.openMailbox(
    chooserTitle: String,
    block: () -> Unit
) {
    val emailIntent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))
    val pm = packageManager
    // API 33+ needs the ResolveInfoFlags overload; 0 means no extra flags in both branches.
    val resInfo: List<ResolveInfo> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.queryIntentActivities(
                emailIntent,
                PackageManager.ResolveInfoFlags.of(0L)
            )
        } else {
            pm.queryIntentActivities(emailIntent, 0)
        }

    if (resInfo.size > 0) {
        // The chooser's base intent is a mail app's launch intent, not the mailto intent.
        val intentChooser = takeLastOrFirstIntent(resInfo, pm)

        if (intentChooser != null) {
            val openInChooser = Intent.createChooser(intentChooser, chooserTitle)

            val emailApps = toLabeledIntentArray(resInfo, pm)
            // Lists every found app so the chooser offers all of them.
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailApps)

            openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            startActivity(openInChooser)

            // Runs only after the chooser was started, never when the toast is shown.
            block()
        } else {
            showMailNotFoundToast()
        }
    } else {
        showMailNotFoundToast()
    }
}

private fun Activity.showMailNotFoundToast() {
    Toast.makeText(this, this.getString(R.string.we_did_not_find_the_mail), Toast.LENGTH_SHORT)
        .show()
}

/**
 * One app gives its launch intent. With several, the last app is used, then the first if the last
 * has no launch intent. Returns null when neither has one.
 */
private fun takeLastOrFirstIntent(resInfo: List<ResolveInfo>, pm: PackageManager): Intent? {
    return if (resInfo.size == 1)
        pm.getLaunchIntentForPackage(resInfo.first().activityInfo.packageName)
    else pm.getLaunchIntentForPackage(resInfo.last().activityInfo.packageName) ?: pm.getLaunchIntentForPackage(
        resInfo.first().activityInfo.packageName
    )
}

/**
 * Конвертация списка ResolveInfo в массив LabeledIntent
 * */
private fun toLabeledIntentArray(
    resInfo: List<ResolveInfo>,
    pm: PackageManager
): Array<LabeledIntent> {
    return resInfo.map {
        val name = it.activityInfo.packageName

        LabeledIntent(pm.getLaunchIntentForPackage(name), name, it.loadLabel(pm), it.icon)
    }.toTypedArray()
}
