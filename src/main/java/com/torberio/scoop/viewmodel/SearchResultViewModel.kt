/*
 * Runs paged searches and suggestion lookups across all of a tab's catalogs at once, not only the
 * selected one. Every call reports through the shared requestState, and searches also drive
 * loading.
 */
package com.torberio.scoop.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torberio.scoop.api.ApiClient
import com.torberio.scoop.model.RequestState
import com.torberio.scoop.model.organization.CatalogItem
import com.torberio.scoop.preference.UserPreference

/** Searches the user's library or internal catalogs a page at a time, and offers suggestions. */
class SearchResultViewModel(private val preference: UserPreference, private val api: ApiClient) : ViewModel() {
    /** The results, one page each delivery. */
    val results = MutableLiveData<List<CatalogItem>>()
    val suggestions = MutableLiveData<List<String>>()
    val requestState = MutableLiveData<RequestState>()
    val loading = MutableLiveData<Boolean>()
    private var page = 0

    /** Loads the suggestions for the typed text. */
    fun loadSuggestions(text: String, internal: Boolean) =
        api.call("suggestions", mapOf("q" to text, "catalogs" to catalogs(internal)), requestState) {
            suggestions.postValue(LibraryViewModel.strings(it.getJSONArray("suggestions")))
        }

    /** Loads the first page of a new search, else the next page of this one. */
    fun search(keyword: String?, internal: Boolean, newSearch: Boolean, sort: String?) {
        // Example: a new search sends page 1, the next two calls send 2 and 3, and another new
        // search starts again at 1.
        page = if (newSearch) 1 else page + 1
        // ApiClient drops a null keyword or a blank sort from the query.
        val params = mapOf("q" to keyword, "catalogs" to catalogs(internal), "sort" to sort?.ifBlank { null }, "page" to page)
        api.call("items", params, requestState, loading) { results.postValue(CatalogItem.listFrom(it)) }
    }

    /**
     * Catalog hrefs are joined by commas, e.g. "a,b". With no catalogs this is the empty string,
     * which is still sent.
     */
    private fun catalogs(internal: Boolean) = preference.getCatalogs(internal).joinToString(",") { it.href }
}
