/*
 * Drives SearchResultActivity under Robolectric. Each screen is started through an intent that
 * carries the keyword, sort and is_internal extras, and the test then waits on its result list.
 * Every test signs in first, because the backend answers searches only for a known bearer token.
 * The helpers below read the list's titles and the search_tracker events that Analytics records.
 */
package com.torberio.scoop.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lapism.searchview.SearchView
import com.torberio.eperpuswl.id.lovelifelearn.R
import com.torberio.scoop.AppTest
import com.torberio.scoop.view.DynamicRecyclerViewLinear
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Analytics
import unnamed.m20

class SearchResultActivityTest : AppTest() {
    /**
     * Builds and sets up a fresh activity on each call, so one test can hold several screens side
     * by side.
     */
    private fun search(keyword: String, sort: String = "", internal: Boolean = false) = Robolectric.buildActivity(
        SearchResultActivity::class.java,
        Intent().putExtra("keyword", keyword).putExtra("sort", sort).putExtra("is_internal", internal)
    ).setup().get()

    private val SearchResultActivity.list get() = findViewById<DynamicRecyclerViewLinear>(R.id.content)

    private fun SearchResultActivity.titles() = list.all<TextView>().map { it.text.toString() }

    private fun SearchResultActivity.tracked(action: String) =
        Analytics.events.filter { it.first == "search_tracker" && it.second.getString("action") == action }.map { it.second.getString("text") }

    @Test
    fun listsTheResultsInOrderOrTheEmptyState() {
        signIn()
        val activity = search("the", "item_release_date asc")
        // The results arrive after setup, so the count is polled instead of read at once.
        waitFor { activity.list.adapter!!.itemCount == 10 }
        assertEquals("Under the Banyan Tree", activity.titles()[0])
        assertTrue(loadingShownAndHidden())
        val internal = search("guide", internal = true)
        waitFor { internal.list.adapter!!.itemCount == 1 }
        val empty = search("dragons")
        val emptyResult = empty.findViewById<TextView>(R.id.empty_result)
        waitFor { emptyResult.visibility == View.VISIBLE }
        assertEquals("No results for \"dragons\"", emptyResult.text)
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPage() {
        signIn()
        val activity = search("the")
        waitFor { activity.list.adapter!!.itemCount == 10 }
        // Scrolling far past the end reaches the last row, which should ask for the next page.
        // Pages hold ten items, as Backend.PAGE_SIZE sets. The first load gives 10; page 2 drops
        // the first ten matches and keeps the remaining 3, so 13 means exactly one page was
        // appended.
        activity.list.scrollBy(0, 10000)
        waitFor { activity.list.adapter!!.itemCount == 13 }
    }

    @Test
    fun typingOffersSuggestionsAndSubmitRunsANewSearch() {
        signIn()
        val activity = search("the")
        waitFor { activity.list.adapter!!.itemCount == 10 }
        val search = activity.findViewById<SearchView>(R.id.searchViewLapism)
        val field = search.all<EditText>()[0]
        // Text that is only blanks must not replace the keyword.
        field.setText("   ")
        assertEquals("the", activity.keyword)
        field.setText("sky")
        // Each change of the text reaches the query listener, which fetches suggestions; only one
        // title holds sky.
        waitFor { search.suggestions() == listOf("Stars and the Sky") }
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { activity.list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Stars and the Sky"), activity.titles())
        assertEquals("sky", Analytics.events.last { it.first == "search" }.second.getString("search"))
        // The history holds only sky: the starting keyword came from the intent, and the blank
        // text was never submitted.
        assertEquals(listOf("sky"), m20(activity).use { it.items() }.map { it.text })
    }

    @Test
    fun tappingAResultOpensItsDetail() {
        signIn()
        val activity = search("kite")
        waitFor { activity.list.adapter!!.itemCount == 1 }
        activity.list.all<TextView>()[0].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, started.component!!.className)
        assertEquals("items/7", started.getStringExtra("href"))
        assertEquals(listOf("The Paper Kite"), activity.tracked("TappedOnResult"))
        // The started intent is replayed into a real DetailActivity to check that its href reaches
        // the screen.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, started).setup().get()
        assertTrue(detail.window.decorView.all<TextView>().any { it.text == "items/7" })
    }

    @Test
    fun failuresShowTheNetworkErrorAndRefusalsSignOut() {
        signIn()
        val session = preference.session!!
        // Nothing listens on port 1 of this machine, so the request fails to connect and the error
        // dialog appears.
        preference.baseUrl = "http://localhost:1/"
        search("the")
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The server cannot be reached. Please try again.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        preference.baseUrl = backend.url
        // The backend keeps no session for this token and answers 401, which must clear the stored
        // session and close the screen.
        preference.session = JSONObject(session).put("token", "expired").toString()
        val refused = search("the")
        waitFor { refused.isFinishing }
        assertNull(preference.session)
    }

    @Test
    fun theNavigationIconClosesTheScreen() {
        signIn()
        val activity = search("the")
        // The navigation icon is the first ImageView in the search view's bar.
        activity.findViewById<SearchView>(R.id.searchViewLapism).all<ImageView>()[0].performClick()
        assertTrue(activity.isFinishing)
    }
}
