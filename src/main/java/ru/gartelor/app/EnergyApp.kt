/*
 * Application subclass that on startup stores its application context and turns on the acquiring
 * SDK's debug mode. It registers itself for activity lifecycle callbacks so that each newly
 * created activity is stored in the static curActivity field. Every other lifecycle event is
 * ignored.
 */
package ru.gartelor.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import ru.tinkoff.acquiring.sdk.AcquiringSdk

class EnergyApp : Application(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        // Registering here, before any activity is created, lets onActivityCreated see the first
        // activity. Until then, reading the lateinit curActivity throws.
        registerActivityLifecycleCallbacks(this)
        AcquiringSdk.setDebug(true)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        curActivity = activity
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        lateinit var appContext: Context
            private set
        lateinit var curActivity: Activity
    }
}
