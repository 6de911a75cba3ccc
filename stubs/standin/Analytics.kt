// Stand-in for the analytics service, which isn't rebuilt here: it records the events and the screen
// names handed to it.
package standin

import android.os.Bundle

object Analytics {
    val events = mutableListOf<Pair<String, Bundle>>()
    val screens = mutableListOf<String>()

    fun logEvent(name: String, params: Bundle) {
        events += name to params
    }

    fun setCurrentScreen(screen: String) {
        screens += screen
    }
}
