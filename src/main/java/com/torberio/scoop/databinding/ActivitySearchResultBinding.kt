/*
 * Holds the keyword and the empty flag until executePendingBindings copies them into the
 * empty_result TextView; the setters alone change nothing on screen.
 */
package com.torberio.scoop.databinding

import android.view.View
import android.widget.TextView
import com.torberio.eperpuswl.id.lovelifelearn.R

/** The binding of activity_search_result, written by hand as data binding would generate it (data binding isn't served here). */
class ActivitySearchResultBinding(val root: View) {
    /**
     * The !! makes construction fail when the layout has no empty_result view.
     */
    private val emptyResult = root.findViewById<TextView>(R.id.empty_result)!!
    private var isEmptyResult: Boolean? = null
    private var keyword: String? = null

    fun setIsEmptyResult(isEmptyResult: Boolean?) {
        this.isEmptyResult = isEmptyResult
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun executePendingBindings() {
        // Only an explicit true shows the message; null or false hides it.
        emptyResult.visibility = if (isEmptyResult == true) View.VISIBLE else View.GONE
        emptyResult.text = root.context.getString(R.string.eperpus_message_empty_result, keyword)
    }
}
