/*
 * Runs the app end to end in Robolectric against a local Backend. It signs in with the email and
 * password system properties or their defaults, and launches the package's launcher activity. It
 * then lets background calls finish, prints every visible text and saves a PNG of the window.
 * Backend().use closes the server even when a step throws.
 */
package com.torberio.scoop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.Backend
import standin.SignIn
import unnamed.Injector
import java.io.File

/**
 * The start: runs the app in its host, Robolectric, as Android would. It starts the backend stand-in on
 * this machine, signs the stand-in user in, launches the manifest's launcher activity, then prints the
 * texts that the screen shows and writes target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() = Backend().use { backend ->
        val app = RuntimeEnvironment.getApplication()
        val preference = Injector.component().preference
        preference.baseUrl = backend.url
        // Done before launch, so whatever sign-in stores in preference is there when the first
        // screen starts.
        SignIn.signIn(preference, System.getProperty("email", "rina@example.com"), System.getProperty("password", "reader-rina"))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // About two seconds of real sleeps, each followed by running the main looper, so that
        // replies from pool threads reach the screen before it is read.
        repeat(100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = activity.window.decorView
        printTexts(root)
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        // PNG is lossless, so the quality value of 100 does not change the output.
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/screen.png")
    }

    private fun printTexts(view: View) {
        // A hidden view hides its whole subtree, so returning here also skips every descendant.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
