/*
 * Drives LibraryActivity against the Backend through its widgets and checks what reaches the
 * screen, the preferences, analytics and the Backend. Every test signs in first, because the
 * screen reads names, catalogs and the token from the session. waitFor is used wherever a result
 * depends on an ApiClient reply.
 */
package com.torberio.scoop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.lapism.searchview.SearchView
import com.torberio.eperpuswl.id.lovelifelearn.R
import com.torberio.scoop.AppTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Analytics
import unnamed.CategoryHelper
import unnamed.DownloadedFiles
import unnamed.LibraryPagerAdapter
import unnamed.m20
import java.io.File

class LibraryActivityTest : AppTest() {
    /**
     * setup takes the activity through create, start, resume and visible before the test touches
     * it.
     */
    private fun launch(intent: Intent? = null) = Robolectric.buildActivity(LibraryActivity::class.java, intent).setup()

    /**
     * Reads a page's rows straight from the ListView adapter that PageFragment builds, so it sees
     * whatever show last wrote.
     */
    private fun LibraryActivity.titles(page: Int) = (findViewById<ViewPager>(R.id.viewpager).adapter as LibraryPagerAdapter)
        .getFragment(page)!!.view!!.let { (it as ListView).adapter }.let { adapter -> List(adapter.count) { adapter.getItem(it) as String } }

    private val LibraryActivity.toolbarMenu get() = findViewById<Toolbar>(R.id.toolbar).menu

    @Test
    fun opensOnTheUsersCatalogsWithDrawerTabsLoadingAndWatermark() {
        signIn()
        val activity = launch().get()
        // Ten titles on the first page mean the library load has been delivered.
        waitFor { activity.titles(0).size == 10 }
        assertEquals("The Weaver's Daughter", activity.titles(0)[0])
        // Checks through AppTest that a dialog holding a ProgressBar appeared and is gone again
        // after the load.
        assertTrue(loadingShownAndHidden())
        val header = activity.findViewById<NavigationView>(R.id.navigation_drawer).getHeaderView(0)
        // The drawer header must show the session's first and last name and its e-mail.
        assertEquals("Rina Putri", header.findViewById<TextView>(R.id.drawer_name).text)
        assertEquals("rina@example.com", header.findViewById<TextView>(R.id.drawer_email).text)
        val tabs = activity.findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf("Library", "Internal content", "Collection"), List(tabs.tabCount) { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(View.VISIBLE, activity.findViewById<Spinner>(R.id.spinner_switcher).visibility)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // computeScroll steps the drawer's settling, which normally runs during drawing.
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        val preferences = activity.getSharedPreferences(activity.packageName, 0)
        // The watermark is looked up in the preference file under the key that
        // UserPreference.setWatermarkData writes.
        waitFor { preferences.getString("pref.watermark", null) == "Lent to Rina Putri, Harbour City Library" }
    }

    @Test
    fun showsAnUnreachableServerInADialogWithClose() {
        signIn()
        // An unreachable base URL makes ApiClient catch an IOException and post FAILURE, which
        // errorMessage maps to the network error text checked below.
        preference.baseUrl = "http://localhost:1/"
        launch()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("The server cannot be reached. Please try again.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun signsOutAndClosesWhenTheTokenIsRefused() {
        signIn()
        // Only the token changes, so the rest of the session stays valid while the Backend refuses
        // the requests.
        preference.session = JSONObject(preference.session!!).put("token", "expired").toString()
        val activity = launch().get()
        waitFor { activity.isFinishing }
        // The expected outcome matches BaseActivity.handleUnauthorized: the session is cleared and
        // the activity is finishing.
        assertNull(preference.session)
    }

    @Test
    fun pagesListTheItemsOfTheStoredCategory() {
        signIn()
        // internal is false, so only the library tab is filtered; the internal tab has no stored
        // category, so LibraryViewModel sends none for it.
        CategoryHelper.saveSelectedCategory("Poetry", app, false)
        val activity = launch().get()
        waitFor { activity.titles(0) == listOf("Rain over the City", "Songs of the Morning") }
        waitFor { activity.titles(1) == listOf("Staff Onboarding Guide", "Library Safety Rules") }
    }

    @Test
    fun collectionTabHidesSearchAndSpinnerAndOtherTabsShowTheirCatalogs() {
        signIn()
        val activity = launch().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tablayout)
        // The collection tab must hide search and the catalog spinner and show the app title; the
        // other tabs show their selected catalog's title.
        tabs.getTabAt(2)!!.select()
        assertFalse(activity.toolbarMenu.findItem(R.id.action_search).isVisible)
        assertEquals(View.GONE, activity.findViewById<Spinner>(R.id.spinner_switcher).visibility)
        assertEquals("Library", activity.supportActionBar!!.title)
        tabs.getTabAt(1)!!.select()
        assertTrue(activity.toolbarMenu.findItem(R.id.action_search).isVisible)
        assertEquals("Staff handbook", activity.supportActionBar!!.title)
    }

    @Test
    fun pickingACatalogStoresItAndReloadsTheLibrary() {
        signIn()
        val activity = launch().get()
        val spinner = activity.findViewById<Spinner>(R.id.spinner_switcher)
        // Waits until the activity has attached its listener, so that setSelection below is acted
        // on.
        waitFor { spinner.onItemSelectedListener != null }
        spinner.setSelection(1)
        waitFor { activity.titles(0) == listOf("The Living Ocean", "Stars and the Sky", "Numbers Everywhere") }
        // The second catalog must now be the one that getSelectedCatalog returns.
        assertEquals("lib-science", preference.getSelectedCatalog(false)!!.href)
    }

    @Test
    fun sortPopupReordersTheListAndTheInternalContentOnItsTab() {
        signIn()
        val activity = launch().get()
        // Waits for the first internal load, so the reordered list below is known to come from a
        // reload.
        waitFor { activity.titles(1) == listOf("Staff Onboarding Guide", "Library Safety Rules") }
        activity.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        activity.toolbarMenu.performIdentifierAction(R.id.action_sort, 0)
        assertTrue(activity.dialog.isShowing)
        activity.v.all<RadioButton>()[1].performClick()
        assertFalse(activity.dialog.isShowing)
        // The second radio button must set this sort value, and both pages must then be reloaded
        // with it, as the two waits show.
        assertEquals("item_release_date asc", activity.sortOrder)
        waitFor { activity.titles(0).firstOrNull() == "Island Tales" }
        waitFor { activity.titles(1) == listOf("Library Safety Rules", "Staff Onboarding Guide") }
    }

    @Test
    fun searchOffersFilteredSuggestionsAndOpensTheResults() {
        signIn()
        val activity = launch().get()
        val search = activity.findViewById<SearchView>(R.id.searchViewLapism)
        activity.toolbarMenu.performIdentifierAction(R.id.action_search, 0)
        assertTrue(search.t())
        // Text is typed into the search view's first EditText; suggestions come from the Backend,
        // so the wait covers the reply.
        search.all<EditText>()[0].setText("kite")
        waitFor { search.suggestions() == listOf("The Paper Kite") }
        // Tapping the suggestion must start SearchResultActivity with the keyword, an empty sort
        // and the library flag rather than the internal one.
        search.all<TextView>().first { it.id == R.id.textView }.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, started.component!!.className)
        assertEquals("The Paper Kite", started.getStringExtra("keyword"))
        assertEquals("", started.getStringExtra("sort"))
        assertFalse(started.getBooleanExtra("is_internal", true))
        // The search must also be logged to Analytics under "search", with the chosen text as its
        // value.
        assertEquals("The Paper Kite", Analytics.events.first { it.first == "search" }.second.getString("search"))
        assertEquals(listOf("The Paper Kite"), m20(activity).use { it.items() }.map { it.text })
        // Back must close the search view without finishing the activity.
        activity.onBackPressed()
        assertFalse(search.t())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun drawerOpensItsPlainScreens() {
        signIn()
        val activity = launch().get()
        val drawer = activity.findViewById<NavigationView>(R.id.navigation_drawer).menu
        val screens = mapOf(R.id.menu_about to AboutActivity::class.java, R.id.menu_profile to ProfileActivity::class.java,
            R.id.menu_history to BorrowedHistoryActivity::class.java, R.id.menu_watchlist to WatchlistActivity::class.java)
        // Each drawer item must start its PlainScreenActivity subclass; nextStartedActivity takes
        // the started activities off in order.
        screens.forEach { (item, screen) ->
            drawer.performIdentifierAction(item, 0)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        val about = Robolectric.setupActivity(AboutActivity::class.java)
        assertEquals("About", about.supportActionBar!!.title)
        // PlainScreenActivity.onSupportNavigateUp finishes the screen, which this checks directly.
        about.onSupportNavigateUp()
        assertTrue(about.isFinishing)
    }

    @Test
    fun resultsStoreTheCategoryOpenTheReviewAndToast() {
        signIn()
        val activity = launch().get()
        // Starts a request, then feeds back a result with RESULT_OK, the way a returning activity
        // would.
        fun result(code: Int, data: Intent) {
            val request = Intent()
            activity.startActivityForResult(request, code)
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        }
        // A category result must be stored the way CategoryHelper.saveSelectedCategory does and
        // must reload the library filtered by it.
        result(100, Intent().putExtra("selected_category", "Poetry").putExtra("is_internal", false))
        waitFor { activity.titles(0) == listOf("Rain over the City", "Songs of the Morning") }
        result(976, Intent().putExtra("borrowingId", 5L).putExtra("itemId", 4L).putExtra("itemTitle", "Songs of the Morning"))
        val review = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(review.isShowing)
        // The rating is left untouched, so the body is expected to carry rating 0 from RatingBar's
        // default.
        review.window!!.decorView.all<EditText>()[0].setText("Lovely")
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { backend.reviews.isNotEmpty() }
        // Keys appear in the order createReviewDialog puts them.
        assertEquals("""{"borrowing_id":5,"item_id":4,"rating":0,"comment":"Lovely"}""", backend.reviews[0].toString())
        result(11, Intent().putExtra("message", "Returned"))
        // A result carrying a message must be shown as a toast.
        assertEquals("Returned", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadedFilesOpenOnTheCollectionTab() {
        signIn()
        File(app.filesDir, "downloads").apply { mkdirs() }.resolve("kite.pdf").writeText("pdf")
        // Without reset, the DownloadedFiles cache could hold a list read before the file existed.
        DownloadedFiles.getInstance().reset()
        // The viewDownloadedFile extra must open the pager directly on the collection page,
        // position 2.
        val controller = launch(Intent().putExtra("viewDownloadedFile", true))
        val library = controller.get()
        assertEquals(2, library.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertFalse(library.toolbarMenu.findItem(R.id.action_search).isVisible)
        assertEquals(listOf("kite.pdf"), library.titles(2))
        // A new intent without the extra must bring the pager back to the library page.
        controller.newIntent(Intent())
        assertEquals(0, library.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun aUserWithoutCatalogsSeesTheAppTitleAndNoList() {
        // This user has no catalogs, so getSelectedCatalog returns null, LibraryViewModel requests
        // nothing, and the first page stays empty.
        signIn("budi@example.com", "reader-budi")
        val activity = launch().get()
        assertEquals("Library", activity.supportActionBar!!.title)
        assertEquals(View.GONE, activity.findViewById<Spinner>(R.id.spinner_switcher).visibility)
        assertEquals(emptyList<String>(), activity.titles(0))
    }
}
