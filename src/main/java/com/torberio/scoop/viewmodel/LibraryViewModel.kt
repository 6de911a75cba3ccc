/*
 * Loads both tabs' items through ApiClient, from the catalog chosen in UserPreference and the
 * category kept by CategoryHelper, and also fetches suggestions and the watermark. Each result
 * goes to its own LiveData, but every call shares requestState, from which errorMessage derives
 * the network error text. Only item loads may drive loading.
 */
package com.torberio.scoop.viewmodel

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.torberio.eperpuswl.id.lovelifelearn.R
import com.torberio.scoop.api.ApiClient
import com.torberio.scoop.model.RequestState
import com.torberio.scoop.model.organization.CatalogItem
import com.torberio.scoop.preference.UserPreference
import org.json.JSONArray
import unnamed.CategoryHelper

/** The library screen's data: the items of the selected catalogs, suggestions and the watermark. */
class LibraryViewModel(private val context: Context, val preference: UserPreference, private val api: ApiClient) :
    ViewModel(), LifecycleObserver {
    /**
     * loadWatermark reads this field, so setUserId has to come before the ON_CREATE event reaches
     * this observer; otherwise the path uses 0.
     */
    private var userId = 0
    val library = MutableLiveData<List<CatalogItem>>()
    val internalContent = MutableLiveData<List<CatalogItem>>()
    val suggestions = MutableLiveData<List<String>>()
    val watermarkData = MutableLiveData<String>()
    val requestState = MutableLiveData<RequestState>()
    val loading = MutableLiveData<Boolean>()
    /**
     * SUCCESS and UN_AUTHORIZED map to null, so observers see text only after a FAILURE.
     */
    val errorMessage: LiveData<String?> = Transformations.map(requestState) {
        if (it == RequestState.FAILURE) context.getString(R.string.eperpus_message_network_error) else null
    }

    fun setUserId(userId: Int) {
        this.userId = userId
    }

    /** Loads the watermark of the user's organisation once the screen is created. */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun loadWatermark() = api.call("users/$userId/watermark", emptyMap(), requestState) {
        watermarkData.postValue(it.getString("watermark"))
    }

    fun loadLibrary(showLoading: Boolean, sort: String) = load(false, library, showLoading, sort)

    fun loadInternalContent(showLoading: Boolean, sort: String) = load(true, internalContent, showLoading, sort)

    /** The items of the tab's selected catalog, in the sort order and of the category that CategoryHelper stored. */
    private fun load(internal: Boolean, items: MutableLiveData<List<CatalogItem>>, showLoading: Boolean, sort: String) {
        // With no catalogs the tab has no selection, so nothing is requested and the list keeps
        // its previous value.
        val catalog = preference.getSelectedCatalog(internal) ?: return
        // A blank sort and an unset category become null, and ApiClient drops both from the query;
        // for example, sort "" with no category sends only catalogs.
        val params = mapOf(
            "catalogs" to catalog.href, "sort" to sort.ifBlank { null },
            "category" to CategoryHelper.getSelectedCategory(context, internal)
        )
        api.call("items", params, requestState, if (showLoading) loading else null) { items.postValue(CatalogItem.listFrom(it)) }
    }

    fun loadSuggestions(text: String, catalogHref: String) =
        api.call("suggestions", mapOf("q" to text, "catalogs" to catalogHref), requestState) {
            suggestions.postValue(strings(it.getJSONArray("suggestions")))
        }

    companion object {
        /**
         * Turns a JSON array into a list of strings in the same order; it serves suggestions here
         * and in SearchResultViewModel.
         */
        fun strings(array: JSONArray) = List(array.length()) { array.getString(it) }
    }
}
