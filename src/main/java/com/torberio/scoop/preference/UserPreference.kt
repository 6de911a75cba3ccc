/*
 * Stores the sign-in answer as one JSON string and parses it again on every read of the id, token,
 * names, e-mail and catalogs. It also keeps the backend address, each tab's chosen catalog and the
 * watermark. These share the preferences file that CategoryHelper uses, under keys that do not
 * overlap with it.
 */
package com.torberio.scoop.preference

import android.content.Context
import com.torberio.eperpuswl.id.lovelifelearn.R
import org.json.JSONObject
import unnamed.Catalog

/** The signed-in session and the settings, kept in the preferences file named after the package. */
class UserPreference(private val context: Context) {
    private val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    /** The sign-in answer: user id, names, e-mail, token and catalogs; null when nobody is signed in. */
    var session: String?
        get() = preferences.getString("pref.session", null)
        set(value) = preferences.edit().putString("pref.session", value).apply()

    /** The backend's address. */
    var baseUrl: String
        get() = preferences.getString("pref.baseUrl", null) ?: context.getString(R.string.api_base_url)
        set(value) = preferences.edit().putString("pref.baseUrl", value).apply()

    /**
     * No session parses as an empty object, so userId reads 0 and the strings read empty rather
     * than failing.
     */
    private val user get() = JSONObject(session ?: "{}")
    val userId get() = user.optLong("id")
    val token: String get() = user.optString("token")
    val firstName: String get() = user.optString("first_name")
    val lastName: String get() = user.optString("last_name")
    val email: String get() = user.optString("email")

    /**
     * A missing array gives an empty list; an entry lacking href or title throws JSONException.
     */
    fun getCatalogs(internal: Boolean): List<Catalog> =
        user.optJSONArray(if (internal) "internal_catalogs" else "catalogs")?.let { catalogs ->
            List(catalogs.length()) { catalogs.getJSONObject(it).run { Catalog(getString("href"), getString("title")) } }
        } ?: emptyList()

    /** The catalog picked for the tab, else its first one. */
    fun getSelectedCatalog(internal: Boolean): Catalog? {
        val href = preferences.getString(selectedCatalogKey(internal), null)
        // Example: stored href "b" with catalogs [a, b] gives b; with [a, c] it falls back to a;
        // with no catalogs the result is null.
        return getCatalogs(internal).run { firstOrNull { it.href == href } ?: firstOrNull() }
    }

    fun setSelectedCatalog(catalog: Catalog, internal: Boolean) =
        preferences.edit().putString(selectedCatalogKey(internal), catalog.href).apply()

    fun setWatermarkData(watermark: String?) = preferences.edit().putString("pref.watermark", watermark).apply()

    /**
     * Separate keys let the library tab and the internal tab each keep their own choice.
     */
    private fun selectedCatalogKey(internal: Boolean) = if (internal) "pref.internalCatalog" else "pref.catalog"
}
