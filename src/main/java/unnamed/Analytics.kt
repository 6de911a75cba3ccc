/*
 * Thin Activity extensions over Analytics; logScreenView sends a screen_view event with the given
 * name and the activity's simple class name.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import standin.Analytics

/** Logs an analytics event. */
fun Activity.logEvent(name: String, params: Bundle) = Analytics.logEvent(name, params)

/** Logs a screen view under the activity's class. */
fun Activity.logScreenView(screen: String) = logEvent("screen_view", Bundle().apply {
    putString("screen_name", screen)
    putString("screen_class", javaClass.simpleName)
})
