/*
 * Turns the backend's items array into CatalogItems. A missing items, href or title throws
 * JSONException, which ApiClient reports as FAILURE.
 */
package com.torberio.scoop.model.organization

import org.json.JSONObject

/** An item of a catalog. */
class CatalogItem(@JvmField val href: String, @JvmField val title: String) {
    companion object {
        /** The items of a backend answer. */
        fun listFrom(json: JSONObject): List<CatalogItem> = json.getJSONArray("items").let { items ->
            List(items.length()) { items.getJSONObject(it).run { CatalogItem(getString("href"), getString("title")) } }
        }
    }
}
