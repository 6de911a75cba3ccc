package com.torberio.scoop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torberio.scoop.api.ApiClient
import com.torberio.scoop.model.RequestState
import com.torberio.scoop.model.organization.CatalogItem
import com.torberio.scoop.preference.UserPreference

/** Searches the user's library or internal catalogs a page at a time, and offers suggestions. */
class SearchResultViewModel(private val preference: UserPreference, private val api: ApiClient) : ViewModel() {
    private val results = MutableLiveData<List<CatalogItem>>()
    private val suggestions = MutableLiveData<List<String>>()
    private val state = MutableLiveData<RequestState>()
    private val loading = MutableLiveData<Boolean>()
    private var page = 0

    /** The results, one page each delivery. */
    fun m(): LiveData<List<CatalogItem>> = results

    fun n(): LiveData<List<String>> = suggestions

    fun o(): LiveData<RequestState> = state

    fun q(): LiveData<Boolean> = loading

    /** Loads the suggestions for the typed text. */
    fun r(text: String, internal: Boolean) =
        api.call("suggestions", mapOf("q" to text, "catalogs" to catalogs(internal)), state) {
            suggestions.postValue(LibraryViewModel.strings(it.getJSONArray("suggestions")))
        }

    /** Loads the first page of a new search, else the next page of this one. */
    fun s(keyword: String?, internal: Boolean, newSearch: Boolean, sort: String?) {
        page = if (newSearch) 1 else page + 1
        val params = mapOf("q" to keyword, "catalogs" to catalogs(internal), "sort" to sort?.ifBlank { null }, "page" to page)
        api.call("items", params, state, loading) { results.postValue(CatalogItem.listFrom(it)) }
    }

    private fun catalogs(internal: Boolean) = preference.getCatalogs(internal).joinToString(",") { it.href }

    companion object {
        /** s in the form of Kotlin's default arguments: bit 4 of mask leaves newSearch at its default, false. */
        @JvmStatic
        fun t(viewModel: SearchResultViewModel, keyword: String?, internal: Boolean, newSearch: Boolean, sort: String?, mask: Int, marker: Any?) =
            viewModel.s(keyword, internal, if (mask and 4 != 0) false else newSearch, sort)
    }
}
