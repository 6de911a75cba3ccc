/*
 * Base for Robolectric tests. Before each test it starts a fresh Backend, points
 * UserPreference.baseUrl at it and clears recorded analytics, and it closes the Backend
 * afterwards. Helpers sign users in, walk view trees, and wait for ApiClient replies by
 * alternating real sleeps with main-looper time.
 */
package com.torberio.scoop

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.lapism.searchview.SearchView
import com.torberio.eperpuswl.id.lovelifelearn.R
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Analytics
import standin.Backend
import standin.SignIn
import unnamed.Injector
import java.time.Duration

/** Starts the backend stand-in for each test, points the app at it, and signs users in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend
    val preference get() = Injector.component().preference
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = Backend()
        // ApiClient reads baseUrl on each call, so setting it here redirects every later request.
        preference.baseUrl = backend.url
        Analytics.events.clear()
    }

    @After
    fun stopBackend() = backend.close()

    fun signIn(email: String = "rina@example.com", password: String = "reader-rina") = SignIn.signIn(preference, email, password)

    /** The view and its descendants of type T. */
    inline fun <reified T : View> View.all(): List<T> = descendants(this).filterIsInstance<T>()

    /**
     * Depth-first, with each parent before its children and the starting view included.
     */
    fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())

    /** The suggestions that the search view shows. */
    fun SearchView.suggestions() = all<TextView>().filter { it.id == R.id.textView }.map { it.text.toString() }

    /** Whether the loading indicator was shown and is hidden now. */
    fun loadingShownAndHidden() = ShadowDialog.getShownDialogs().filter { it.window!!.decorView.all<ProgressBar>().isNotEmpty() }
        .let { it.isNotEmpty() && it.none { dialog -> dialog.isShowing } }

    /** Runs the main looper, its clock going on, until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        // A wall-clock limit of five seconds; once it passes, the check fails the test with its
        // message.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            // The real sleep lets ApiClient's pool threads progress; idling the looper then
            // delivers their postValue results and runs timed UI work.
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
