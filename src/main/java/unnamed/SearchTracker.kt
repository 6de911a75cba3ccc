/*
 * Every search_tracker event carries the action name as spelled in the enum, plus the last query
 * given to setQuery, which stays until replaced.
 */
package unnamed

import android.os.Bundle
import standin.Analytics

/** Tracks the steps of a search for analytics. */
object SearchTracker {
    enum class Action { Started, SelectedSuggetion, TappedOnResult, CompleteWithNoResult }

    private var query = ""

    @JvmStatic
    fun setQuery(query: String) {
        this.query = query
    }

    @JvmStatic
    fun log(action: Action, text: String?, keyword: String?) = Analytics.logEvent("search_tracker", Bundle().apply {
        putString("action", action.name)
        putString("text", text)
        putString("keyword", keyword)
        putString("query", query)
    })
}
