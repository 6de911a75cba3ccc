/*
 * Injector holds the single AppComponent set at startup, and calling component() before init
 * throws UninitializedPropertyAccessException. AppComponent shares one UserPreference and one
 * ApiClient, while each view model call builds a new instance.
 */
package unnamed

import android.content.Context
import com.torberio.scoop.api.ApiClient
import com.torberio.scoop.preference.UserPreference
import com.torberio.scoop.viewmodel.LibraryViewModel
import com.torberio.scoop.viewmodel.SearchResultViewModel

/** Hands out what the application created. */
object Injector {
    private lateinit var appComponent: AppComponent

    fun init(component: AppComponent) {
        appComponent = component
    }

    @JvmStatic
    fun component() = appComponent
}

/** The session, the backend's client and the view models made with them. */
class AppComponent(private val context: Context) {
    val preference = UserPreference(context)
    val api = ApiClient(preference)

    fun libraryViewModel() = LibraryViewModel(context, preference, api)

    fun searchResultViewModel() = SearchResultViewModel(preference, api)
}
