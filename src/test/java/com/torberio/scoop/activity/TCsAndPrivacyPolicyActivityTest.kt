/*
 * Opens TCsAndPrivacyPolicyActivity under Robolectric with a page type and a flag saying whether
 * agreement is needed. It then checks the title, the local page loaded, the agree and disagree
 * footer, the stored agreement and the analytics logged.
 */
package com.torberio.scoop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torberio.eperpuswl.id.lovelifelearn.R
import com.torberio.scoop.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Analytics

class TCsAndPrivacyPolicyActivityTest : AppTest() {
    private fun open(type: String?, needAgreement: Boolean = false) = Robolectric.buildActivity(
        TCsAndPrivacyPolicyActivity::class.java,
        Intent().putExtra("pref.TCsAndPrivacyPolicy", type).putExtra("pref.isNeedAgreement", needAgreement)
    ).setup().get()

    @Test
    fun showsTheTermsOrThePrivacyPolicyPage() {
        // The type terms picks the terms page; any other value, such as other below, gives the
        // privacy policy.
        val terms = open("terms")
        assertEquals("Terms and Conditions", terms.supportActionBar!!.title)
        val webView = terms.findViewById<WebView>(R.id.web_view)
        assertEquals("file:///android_asset/terms.html", shadowOf(webView).lastLoadedUrl)
        // The shadow WebView loads nothing, so progress is reported by hand; at 100 the progress
        // bar must hide.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 100)
        assertEquals(View.GONE, terms.findViewById<View>(R.id.progressbar).visibility)
        val privacy = open("other")
        assertEquals("Privacy Policy", privacy.supportActionBar!!.title)
        assertEquals("file:///android_asset/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Without the agreement flag the footer is hidden and back closes the screen.
        assertEquals(View.GONE, privacy.findViewById<View>(R.id.layout_footer).visibility)
        privacy.onBackPressed()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun agreeingIsStoredAndDisagreeingKeepsTheScreen() {
        val terms = open("terms", true)
        assertEquals(View.VISIBLE, terms.findViewById<View>(R.id.layout_footer).visibility)
        terms.findViewById<TextView>(R.id.tv_disagree).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You have to agree to continue.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // The dialog can't be dismissed, and back is swallowed while agreement is pending, so only
        // agreeing leaves.
        assertFalse(shadowOf(dialog).isCancelable)
        terms.onBackPressed()
        assertFalse(terms.isFinishing)
        terms.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(terms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)
        // Agreement is kept in the shared preferences file named after the package; mode 0 is
        // private.
        val preferences = terms.getSharedPreferences(terms.packageName, 0)
        assertTrue(preferences.getBoolean("pref.isAgreeTermsAndConditions", false))
        // A privacy page sets its own key instead of the terms one.
        open("privacy", true).findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(preferences.getBoolean("pref.isAgreePrivacyPolicy", false))
    }

    @Test
    fun namesAndLogsTheScreen() {
        open("terms")
        // The name given as the current screen differs from the screen_name of the screen_view
        // event.
        assertEquals("Terms and Conditions Page", Analytics.screens.last())
        assertEquals("terms screen", Analytics.events.last { it.first == "screen_view" }.second.getString("screen_name"))
    }
}
