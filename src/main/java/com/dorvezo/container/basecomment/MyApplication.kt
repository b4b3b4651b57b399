package com.dorvezo.container.basecomment

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * The application named in the manifest. It keeps the live activities, so removeAllActivity() can
 * close every screen before the login screen opens.
 */
class MyApplication : Application(), Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        app_context = this
        context = this
        registerActivityLifecycleCallbacks(this)
    }

    fun removeAllActivity() {
        for (activity in ArrayList(activities)) {
            activity.finish()
        }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        var app_context: MyApplication? = null
        lateinit var context: Context
    }
}
