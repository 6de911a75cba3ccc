/*
 * Keeps each tab's category in the package-named preferences file, under keys distinct from
 * UserPreference's. Saving null removes the key, so get then returns null and LibraryViewModel
 * sends no category.
 */
package unnamed

import android.content.Context

/** The category picked for the library or the internal content list. */
object CategoryHelper {
    fun saveSelectedCategory(category: String?, context: Context, internal: Boolean) =
        preferences(context).edit().putString(key(internal), category).apply()

    fun getSelectedCategory(context: Context, internal: Boolean): String? = preferences(context).getString(key(internal), null)

    private fun preferences(context: Context) = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    private fun key(internal: Boolean) = if (internal) "pref.internalCategory" else "pref.category"
}
