/*
 * Gives every screen the session through Injector, a single non-cancelable loading dialog, message
 * dialogs and screen naming for analytics. Injector.init must have run before userPreference or
 * userId is read, because both are looked up through it on every access.
 */
package com.torberio.scoop.activity

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.torberio.eperpuswl.id.lovelifelearn.R
import standin.Analytics
import unnamed.Injector
import unnamed.showMessageDialog

/** What every screen shares: the signed-in session, the loading indicator, messages and analytics. */
open class BaseActivity : AppCompatActivity() {
    val userPreference get() = Injector.component().preference
    val userId get() = userPreference.userId
    private var loadingDialog: Dialog? = null

    /** There is no sign-in screen here: the session is cleared and the app's screens close. */
    fun handleUnauthorized(activity: Activity) {
        // Once the session is gone, userId reads 0 and the token reads empty, because
        // UserPreference then parses an empty object.
        userPreference.session = null
        activity.finishAffinity()
    }

    fun showLoading() {
        // The null check keeps repeated showLoading calls from stacking dialogs; hideLoading
        // clears the field, so the next call builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
                show()
            }
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** Names the screen for analytics. */
    fun setCurrentScreen(screen: String) = Analytics.setCurrentScreen(screen)

    /** Shows a message dialog. */
    fun showMessage(title: String, message: String) = showMessageDialog(message, getString(R.string.eperpus_btn_ok), title)
}
