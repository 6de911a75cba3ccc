@file:JvmName("dn")

package unnamed

import android.app.Activity
import android.os.Bundle
import standin.Analytics

/** Logs an analytics event. */
fun Activity.logEvent(name: String, params: Bundle) = Analytics.logEvent(name, params)

/** Logs a screen view, in the form of Kotlin's default arguments: bit 2 of mask leaves screenClass at the activity's. */
fun p(activity: Activity, screen: String, screenClass: String?, mask: Int, marker: Any?) = activity.logEvent("screen_view", Bundle().apply {
    putString("screen_name", screen)
    putString("screen_class", if (mask and 2 != 0) activity.javaClass.simpleName else screenClass)
})
