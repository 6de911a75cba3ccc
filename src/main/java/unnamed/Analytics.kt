package unnamed

import android.app.Activity
import android.os.Bundle
import standin.Analytics

/** Logs an analytics event. */
fun Activity.logEvent(name: String, params: Bundle) = Analytics.logEvent(name, params)

/** Logs a screen view; the screen class is the activity's unless one is given. */
@JvmOverloads
fun Activity.logScreenView(screen: String, screenClass: String = javaClass.simpleName) = logEvent("screen_view", Bundle().apply {
    putString("screen_name", screen)
    putString("screen_class", screenClass)
})
