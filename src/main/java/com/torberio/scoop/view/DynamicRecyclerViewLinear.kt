/*
 * Gives a RecyclerView built from layout XML a vertical LinearLayoutManager, the kind
 * LoadMoreScrollListener casts its layout manager to.
 */
package com.torberio.scoop.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView with its own vertical linear layout manager. */
class DynamicRecyclerViewLinear(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context)
    }
}
